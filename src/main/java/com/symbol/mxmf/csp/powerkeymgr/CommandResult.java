/*
 * Holds a status string and two lists that grow with each add call; the query and apply methods
 * here ignore their arguments.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.symbol.dsd.DsdDocument;

import java.util.ArrayList;

/**
 * queryParam and applyParam here always return CODE_OK.
 */
public class CommandResult {
    /**
     * processXml compares apply results with CODE_UPDATED and CODE_ERROR, and query results with
     * CODE_ERROR, to decide whether to reparse or stop early.
     */
    static public int CODE_OK = 0;
	static public int CODE_ERROR = -1;

	static public int CODE_UPDATED = 1;
	public ArrayList names = new ArrayList();
	public ArrayList values = new ArrayList();
	public String status = "ERR_SUCCESS";

	  public int queryParam(String value2Query, DsdDocument dsdDoc)
	        throws PackageManager.NameNotFoundException, RemoteException
	    {
	        return CODE_OK;
	    }

	    public int applyParam(String paramType, String paramValue, DsdDocument dsdDoc)
	        throws RemoteException
	    {
	        return CODE_OK;
	    }

	public String getStatus(){
		return status;
	}

	/**
	 * Appends elements in array order and keeps duplicates; a null array throws
	 * NullPointerException.
	 */
	public void addNames(String[] value) {
		for ( int i = 0; i < value.length; i++){
			names.add(value[i]);
		}
	}
	public void addValues(String[] value) {
		for ( int i = 0; i < value.length; i++){
			values.add(value[i]);
		}
	}
}
