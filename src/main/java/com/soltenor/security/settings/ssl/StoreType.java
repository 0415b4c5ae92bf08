/*
 * Bundles a matching keystore type and truststore type under one constant, so SSL.setStoreType can
 * set both stores from one choice by reading keyStoreType and trustStoreType.
 */
package com.soltenor.security.settings.ssl;

import com.soltenor.security.settings.ssl.keystore.KeyStoreType;
import com.soltenor.security.settings.ssl.truststore.TrustStoreType;

public enum StoreType {


	/**
	 * DER maps to FILE for both stores; the other two constants reuse their own name.
	 */
	DER(KeyStoreType.FILE, TrustStoreType.FILE),
	JKS(KeyStoreType.JKS, TrustStoreType.JKS),
	MSCERTSTORE(KeyStoreType.MSCERTSTORE, TrustStoreType.MSCERTSTORE);


	private KeyStoreType _M_key_store_type = null;
	private TrustStoreType _M_trust_store_type = null;


	private StoreType(KeyStoreType keyStoreType, TrustStoreType trustStoreType) {
		_M_key_store_type = keyStoreType;
		_M_trust_store_type = trustStoreType;
	}


	public KeyStoreType keyStoreType() {
		return _M_key_store_type;
	}


	public TrustStoreType trustStoreType() {
		return _M_trust_store_type;
	}


}
