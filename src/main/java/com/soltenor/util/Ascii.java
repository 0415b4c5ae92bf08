package com.soltenor.util;

/**
 * The Interface Ascii.
 */
public interface Ascii {

    /** Null character. */
    byte NUL = 0x00;                        

    /** Start of Header. */
    byte SOH = 0x01;                        

    /** Start of Text. */
    byte STX = 0x02;                        

    /** End of Text. */
    byte ETX = 0x03;                        

    /** End of Transmission. */
    byte EOT = 0x04;  
    
    /** Bell. */
    byte BEL = 0x07;                      

    /** Backspace. */
    byte BS  = 0x08;                      

    /** Horizontal Tab. */
    byte HT  = 0x09;                         

    /** A synonym for the Horizontal Tab  character. */
    byte TAB = 0x09;                         

    /** Line-Feed. */
    byte LF  = 0x0A;                       

    /** Carriage-Return. */
    byte CR  = 0x0D;                       

    /** Device-Control-1 (XON). */
    byte DC1 = 0x11;                       

    /** Device-Control-2. */
    byte DC2 = 0x12;                         

    /** Device-Control-3 (XOFF). */
    byte DC3 = 0x13;                         

    /** Device-Control-4. */
    byte DC4 = 0x14;                       

    /** End the block of transmission. */                   
    byte ETB = 0x17;                      

    /** Escape character. */                      
    byte ESC = 0x1B;           

    /** File separator. */  
    byte FS  = 0x1C;

    /** Group Separator. */
    byte GS = 0x1D;

    /** Space character. */
    byte SP  = 0x20;   

    /** Space character - synonym. */
    byte SPACE = SP;   

    /** Delete character. */
    byte DEL = 0x7F;                    
}
