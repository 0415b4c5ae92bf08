package com.soltenor.security.krb5.conf;

import com.soltenor.security.base.InvalidConfigException;
import com.soltenor.util.NullSafeEquals;
import com.soltenor.util.StringUtil;

/**
 * contains a single x-realm entry candidate in a string value from the krb5.conf files [capath] section(s), i.e.:
 *  
 * test1.example = OTHER.EXAMPLE
 * 
 * and can convert this to a set of realm names
 * 
 **/
public class TrustEntry {
    
    public static enum TrustRelation {RIGHT_TO_LEFT, LEFT_TO_RIGHT, TWO_WAY};
    
    /**
     * Both sides start as empty strings, not null.
     */
    private String lhs = "" /* left hand side */, rhs = "" /* right hand side */;
    private TrustRelation trustRelation;
    private String defaultLhs = null;
    
    private static final String TRUST_RELATION_LEFT_BOUNDARY = "{";
    private static final String TRUST_RELATION_RIGHT_BOUNDARY = "}";
    
    public TrustEntry() {
        super();
    }
    
    /**
     * @param lhs left hand side
     * @param trustRelation any of the possible relationships
     * @param rhs right hand side
     */
    public TrustEntry(String lhs, TrustRelation trustRelation, String rhs) {
        super();
        this.lhs = lhs;
        this.trustRelation = trustRelation;
        this.rhs = rhs;
    }
    
    /**
     * The default lhs is used only when initFromString finds no relation marker in the text.
     */
    public TrustEntry initWithDefaultLhs(String defaultLhs) {
        this.defaultLhs = defaultLhs;
        return this;
    }
    
    /**
     * initializes with given string: example: 
     *  test1.example = {<->} OTHER.EXAMPLE
     *  
     *  or if a default LHS has been set for this TrustEntry:
     *  (default lhs of example below must be "test1.example") 
     *  
     *    OTHER.EXAMPLE
     *    
     *    The text is parsed for a trust relation first. Only if it contains none, 
     *    the default lhs is used with the text as rhs and a TWO_WAY relation.
     *
     * @param text: test1.example = {<->} OTHER.EXAMPLE
     * @throws InvalidConfigException: if config string is invalid
     */
    public TrustEntry initFromString(String text) throws InvalidConfigException {
        // A null text throws NullPointerException here, before the empty check.
        String cleanedText = text.trim();
        
        if (StringUtil.isEmpty(cleanedText)) {
            throw new InvalidConfigException("TrustEntry.fromString was called with empty/null string. Invalid x-realm configuration");
        }
        
        // fist check if there is any trust relationship
        if (trustRelationIncludedIn(cleanedText)) {
            // ok, there is a relation between lhs and rhs
            // search for lhs, then for rhs
            this.lhs = parseLhsFrom(cleanedText);
            this.rhs = parseRhsFrom(cleanedText);
            this.trustRelation = parseTrustRelationFrom(cleanedText);
        } else {
            // ok, we do not have a relation established by the text, so either we have a default or we cannot proceed.
            if (StringUtil.isEmpty(this.defaultLhs) == false) {
                // ok we have and default lhs, so we use it as a left hand side and assume that 
                // the given text is the right hand side
                this.lhs = this.defaultLhs.trim();
                this.rhs = cleanedText;
                
                // we cannot say anything about the relation, but the default setting here
                // is to use TWO_WAY. Sorry, if that is wrong in your situation !
                this.trustRelation = TrustRelation.TWO_WAY;
            } else {
                // we do not have enough information to proceed: no relation and no default !
                throw new InvalidConfigException("TrustEntry.fromString(\"" + text 
                    + "\") was called without having a default lhs set. Invalid x-realm configuration");
            }
        }

        return this;
    }

    /**
     * if a trust relationship is given in text, then this method tries to find the rhs part of the string
     * 
     * test1.example = {<->} OTHER.EXAMPLE # -> OTHER.EXAMPLE
     * 
     * or 
     * 
     * test1.example = {<->}   OTHER.COM # -> OTHER.COM
     * 
     * 
     * @param text must contain a trust relationship (ie. "{<->}") otherwise an exception will be thrown
     * @return the right hand side of a trust relationship expression
     * @throws InvalidConfigException: if there is no rhs part in given string relationship to the right of relationship of is null or empty
     *
     */
    private String parseRhsFrom(String text) throws InvalidConfigException {
        String cleanedText = text.trim();
        
        if (StringUtil.isEmpty(cleanedText)) {
            throw new InvalidConfigException("Faild to parse rhs of trust entry, given trust string was null or empty.");
        }
        
        // get the end of the trustRelation expression
        int endTrustRelationIndex = cleanedText.lastIndexOf(TRUST_RELATION_RIGHT_BOUNDARY);
        
        if (endTrustRelationIndex == -1) {
            throw new InvalidConfigException("Failed to parse rhs of trust entry, no trust relation given in string \"" + text + "\"");
        }
        
        // first check if the end of trustRelation expression is at the end of string. If this would be the case, 
        // then there is no rhs !
        boolean noRhsDueToTrustRelationEndOfCfgText = (endTrustRelationIndex == cleanedText.length() - 1);  
        
        if (noRhsDueToTrustRelationEndOfCfgText) {
            throw new InvalidConfigException("Failed to parse rhs of trust entry, given trust entry \"" + text + "\" ends after trustRelation");
        }
        
        // looking good up to here, do some more checks
        String rhsPart = cleanedText.substring(endTrustRelationIndex + 1).trim();
        
        if (StringUtil.isEmpty(rhsPart)) {
            throw new InvalidConfigException("Failed to parse rhs of trust entry, no valid left part given in string \"" + text + "\"");
        }
        
        return rhsPart;
    }

    private TrustRelation parseTrustRelationFrom(String text)
                    throws InvalidConfigException {
        
        // The markers are tested in a fixed order, so a text containing several different markers
        // yields the first match in this order.
        if (text.contains(stringifyTrustRelation(TrustRelation.RIGHT_TO_LEFT))) {
            return TrustRelation.RIGHT_TO_LEFT;
        } else if (text.contains(stringifyTrustRelation(TrustRelation.LEFT_TO_RIGHT))) {
            return TrustRelation.LEFT_TO_RIGHT;
        } else if (text.contains(stringifyTrustRelation(TrustRelation.TWO_WAY))) {
            return TrustRelation.TWO_WAY;
        }
        
        throw new InvalidConfigException("Trying to parse trust relation from \"" + text + "\" but did not find any known relation type");
    }

    /**
     * searches from text up to first relationship trust boundary.
     * 
     * tries to return FIRST.EXAMPLE in:
     *  
     *  FIRST.EXAMPLE = {<->} SECOND.EXAMPLE
     * 
     * @param text must contain a string followed by a trust relation expression (ie. "{<->}")
     * @return the left hand side of a trust relationship text
     * @throws InvalidConfigException: if there is no trust relation or no lhs part in given string
     *
     */
    private String parseLhsFrom(String text) throws InvalidConfigException {
        String cleanedText = text.trim();
        
        if (StringUtil.isEmpty(cleanedText)) {
            throw new InvalidConfigException("Faild to parse lhs of trust entry, given trust string was null or empty.");
        }
        
        // get the start of the trustRelation expression
        int startTrustRelationIndex = cleanedText.indexOf(TRUST_RELATION_LEFT_BOUNDARY);

        if (startTrustRelationIndex == -1) {
            throw new InvalidConfigException("Failed to parse lhs of trust entry, no trust relation given in string \"" + text + "\"");
        }

        String lhsPart = cleanedText.substring(0, startTrustRelationIndex).trim();
        
        if (StringUtil.isEmpty(lhsPart)) {
            throw new InvalidConfigException("Failed to parse lhs of trust entry, no valid left part given in string \"" + text + "\"");
        }
        
        return lhsPart;
    }

    public String lhs() {
        return lhs;
    }

    public String rhs() {
        return rhs;
    }

    public TrustRelation trustRelation() {
        return trustRelation;
    }
    
    /**
     * The markers are "{<-|}", "{|->}" and "{<->}". A null relation throws NullPointerException in
     * the switch, so toString on an uninitialised entry fails.
     */
    private String stringifyTrustRelation(TrustRelation trustRelation2) {
        switch (trustRelation2) {
            case RIGHT_TO_LEFT:
                return TRUST_RELATION_LEFT_BOUNDARY + "<-|" + TRUST_RELATION_RIGHT_BOUNDARY;
            case LEFT_TO_RIGHT:
                 return TRUST_RELATION_LEFT_BOUNDARY + "|->" + TRUST_RELATION_RIGHT_BOUNDARY;
            default:
                return TRUST_RELATION_LEFT_BOUNDARY + "<->" + TRUST_RELATION_RIGHT_BOUNDARY;
         }
    }
    
    /**
     * @param text to search for a trust relation expression
     * @return true, if text contains any known trust relation expression
     */
    private boolean trustRelationIncludedIn(String text /* {<->} */) {
        
        boolean foundATrust;
        
        if (StringUtil.isEmpty(text)) {
            return false;
        }
        
        foundATrust =  false;
        // The text matches if it contains any one of the three markers.
        foundATrust |= text.contains(stringifyTrustRelation(TrustRelation.LEFT_TO_RIGHT));
        foundATrust |= text.contains(stringifyTrustRelation(TrustRelation.RIGHT_TO_LEFT));
        foundATrust |= text.contains(stringifyTrustRelation(TrustRelation.TWO_WAY));
        
        return foundATrust;
    }
    
    public String toString() {
        
        return lhs + " " + stringifyTrustRelation(trustRelation) + " " + rhs;
    }
    
    /**
     * tells you if one of the trusted part matches a given realm other part (lhs or rhs) in this trustEntry
     * 
     * test.example = {<->} test2.example
     * 
     * oneTrustPartIs("test.example") -> true
     * oneTrustPartIs("test1.example") -> false
     * oneTrustPartIs("test2.example") -> true
     * 
     * 
     * @param realmName to check for
     * @return true, if realmName is one other trust party
     */
    public boolean oneTrustPartIs(String realmName) {
        // Matching is exact and case-sensitive; null equals null.
        return NullSafeEquals.areEquals(lhs, realmName) || NullSafeEquals.areEquals(rhs, realmName);
    }

    /**
     * test2.example = {|->} test3.example
     * 
     * otherTrustPartTrusts("test2.example") -> true
     * otherTrustPartTrusts("test3.example") -> false
     * 
     * @param realmName
     * @return true, if the other party determined trusts given realmName. false otherwise
     */
    public boolean otherTrustPartTrusts(String realmName) {
        
        boolean otherPartTrusts = false;
        
        // The lhs is checked first, so when both sides hold the same name the lhs branch decides
        // the result. A name that is on neither side gives false.
        if (NullSafeEquals.areEquals(realmName, this.lhs)) {
            otherPartTrusts = 
                (trustRelation == TrustRelation.TWO_WAY) 
                || (trustRelation == TrustRelation.LEFT_TO_RIGHT);
        } else if (NullSafeEquals.areEquals(realmName, this.rhs)) {
            otherPartTrusts = 
                (trustRelation == TrustRelation.TWO_WAY) 
                || (trustRelation == TrustRelation.RIGHT_TO_LEFT);
        }
        
        return otherPartTrusts;
    }

}
