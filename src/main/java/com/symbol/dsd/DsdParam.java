package com.symbol.dsd;

import org.w3c.dom.Node;

/**
 * Utility class to hold a DSD parm entry.
 */
public class DsdParam {
	
	// Source DSD reader the parm was read with
    final DsdNodeReader source;
    /**
     * Position of this parm. It starts at 0 and changes only through setIndex.
     */
    int index;
    
    // Parm settings
    String paramName;
    private String paramValue;
    private boolean encoded;
    private boolean hashed;
	private String description;
	private boolean raw;

    /****************************************************
     * Construct a Parm object from a source node.
     * 
     * @param dnRdr is the DSD reader used to read the parm's attributes.
     * @param nd is the XML node to extract the parm from
     ****************************************************/
	public DsdParam (DsdNodeReader dnRdr, Node nd) {
		source = dnRdr;
        index = 0;
		try {
	        if (dnRdr.parser.isParm(nd)) {
	        	paramName = dnRdr.parser.getName(nd);
	        	paramValue = dnRdr.parser.getValue(nd);
	        	encoded = dnRdr.parser.isEncoded(nd);
                hashed = dnRdr.parser.isHashed(nd);
	        	// desc is read only for encoded or hashed parms, so otherwise description stays
	        	// null. If the desc attribute is absent, the exception is caught and raw keeps its
	        	// default false.
	        	if (encoded||hashed) description = nd.getAttributes().getNamedItem("desc").getNodeValue();
	        	raw = dnRdr.parser.isRaw(nd);
	        } else {
	        	// Non-parm nodes get empty strings rather than null, so resolve and toString still
	        	// run on them.
	        	paramName = "";
	        	paramValue = "";
	        	encoded = false;
	        	description = "";
	        	raw = false;
                hashed = false;
	        }
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Resolve a given parm.
	 * 
	 * @param name is the name to match against this parm's name.
	 * @param value is the value to use when the name matches.
	 * @param desc is the description to use when the name matches.
	 * @return the resolved parm, or null on failure.
	 */
	public String resolve(String name, String value, String desc) {
		String par = null;
		try {
			// On a name match the encoded or hashed parm is built from the caller's arguments. The
			// stored value is not used.
			if(paramName.equals(name)) {
                if (!this.hashed) {
                    par = DsdDocument.makeEncodedParm(name, value, desc);
                } else {
                    par = DsdDocument.makeHashedParm(name, desc);
                }
			} else if(raw) {
                par = DsdDocument.makeRawParm(paramName);
            } else {
                par = DsdDocument.makeParm(paramName, paramValue);
            }
		} catch (Exception ex) {
		}
		return(par);
	}

	/****************************************************
	 * Set the parms index
	 * 
	 * @param inx prameter index  
	 ****************************************************/
	public void setIndex (int inx) {
		try {
			this.index = inx;
		} catch (Exception ex) {
		}
	}

	/****************************************************
	 * Set the parms new value
	 * 
	 * @param theValue the new value to use  
	 ****************************************************/
	public void setParamValue (String theValue) {
		try {
			this.paramValue = theValue;
		} catch (Exception ex) {
		}
	}

	/****************************************************
	 * Check if a parm is encoded
	 * 
	 * @return boolean true if encoded, false if not   
	 ****************************************************/
	public boolean isEncoded() {
		boolean bRet = false;
		try {
			bRet = this.encoded;
		} catch (Exception ex) {
		}
		return(bRet);
	}

	/****************************************************
	 * Check if a parm is raw
	 * 
	 * @return boolean true if raw, false if not  
	 ****************************************************/
	public boolean isRaw() {
		boolean bRet = false;
		try {
			bRet = this.raw;
		} catch (Exception ex) {
		}
		return(bRet);
	}

    /****************************************************
     * Check if a parm is hashed
     *
     * @return boolean true if hashed, false if not
     ****************************************************/
    public boolean isHashed() {
        boolean bRet = false;
        try {
            bRet = this.hashed;
        } catch (Exception ex) {
        }
        return(bRet);
    }

	/****************************************************
	 * Resolve the parm from its stored settings.
	 * 
	 * @return the resolved parm, or null on failure
	 ****************************************************/
	public String resolveStored() {
		String par = null;
		try {
	        // Setting both raw and hashed falls through to the plain branch, as does setting
	        // neither.
	        if (raw&&!hashed) {
	        	par = DsdDocument.makeRawParm(paramName);
	        } else if (!raw&&hashed) {
                par = DsdDocument.makeHashedParm(paramName, this.description);
	        } else {
                par = DsdDocument.makeParm(paramName, paramValue);
	        }
		} catch (Exception ex) {
		}
		return(par);
	}

	/****************************************************
	 * Build the encoded form of the parm.
	 * 
	 * @return the encoded parm, or null on failure
	 ****************************************************/
	public String encryptValue() {
		String par = null;
		try {
			// Uses the stored value and description whatever the encoded flag says.
			par = DsdDocument.makeEncodedParm(paramName, paramValue, this.description);
		} catch (Exception ex) {
		}
		return(par);
	}

    /****************************************************
     * Build the hashed form of the parm.
     *
     * @return the hashed parm, or null on failure
     ****************************************************/
    public String decryptDesc() {
        String par = null;
        try {
            // This builds the hashed form from name and description. paramValue is not used.
            par = DsdDocument.makeHashedParm(paramName, this.description);
        } catch (Exception ex) {
        }
        return(par);
    }

	/**
	 * Make a text representation for this object
	 * 
	 * @return the parm's name and value
	 */
	@Override
	public String toString() {
        String par = null;
        try {
        	// paramValue appears exactly as stored.
        	par = "Parm: " + "name=" + paramName + ", value=" + paramValue; 
        } catch (Exception ex) {
        }
        return(par);
	}

}
