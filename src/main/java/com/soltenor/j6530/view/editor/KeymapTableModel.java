/*
 * Keeps a map from prefixed key names to operation names and shows it as table rows. setData and
 * put fill dataHash, then synchronizeData rebuilds the whole row array from it, ordered by
 * Options.KEYS and, within each key, by Options.KEY_PREFIX. Each row holds the operation, alt,
 * ctrl and shift flags taken from the key's prefix, and the bare key in the last column. Only put
 * notifies table listeners.
 */
package com.soltenor.j6530.view.editor;

import com.soltenor.j6530.base.Options;
import com.soltenor.j6530.domain.ProfileKeyboardOptions;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.table.AbstractTableModel;

public class KeymapTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -3652312473698806932L;
	/**
	 * Row cells, replaced as a whole on each rebuild; while null, getRowCount reports zero rows.
	 */
	private Object[][] dataObject = null;
	private Hashtable<String, String> dataHash = null;
	/**
	 * Maps each key shown in the table to its row number, refilled on every rebuild.
	 */
	private Hashtable<String, Integer> rowIndexes = null;
	private String[] headers = null;
	
	public KeymapTableModel(String[] headers) {
		this.headers = headers;
		
		dataHash = new Hashtable<String, String>();
		rowIndexes = new Hashtable<String, Integer>();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return headers.length; 
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return null == dataObject ? 0 : dataObject.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return (rowIndex < dataObject.length) ? dataObject[rowIndex][columnIndex] : null; 
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object o, int rowIndex, int columnIndex) {
	}
	
	// To show and edit the data into a model-friendly format
	public void setData(ProfileKeyboardOptions data) {
		dataHash.clear();
		rowIndexes.clear();
		
		if(null != data) {	
			for(int ii = 0; ii < Options.KEYS.length; ii++){
				for(int index = 0; index < Options.KEY_PREFIX.length; index++)
			{
				// Every prefix is tried with every key, so the candidates are all the prefix and
				// key combinations.
				String key = Options.KEY_PREFIX[index] + Options.KEYS[ii];
				String value = data.getOperation(key);
				
				// Null, empty and one-character operations are not taken, so such keys get no row.
				if(null != value && value.length() > 1){
					dataHash.put(key, value);
				}
			}	
			}
			synchronizeData();	
		}		
	}
	
	public void put(String key, String value) {
		dataHash.put(key, value);
		synchronizeData();
		// An existing key has its operation replaced, then all rows are rebuilt and listeners are
		// told to reload.
		updateData();
	}
	
	public Enumeration<?> getKeys() {
		return dataHash.keys();
	}
	
	public Hashtable<String,String> getKeyMap() {
		// Hands out the live map, so later put calls show through this reference.
		return dataHash;
	}
	
	public String getOperation(String key) { 
		return dataHash.get(key);
	}
	
	public int getRowIndex(String key) { 
		int index = 0;
		int rowCount = getRowCount();

		// Without a match the result is the row count.
		for(index = 0; index < rowCount; index++) {
			if(key.equals(getValueAt(index, 4))) {
				break;
			}
		}
		return index;
	}
	

	// Rebuilds the table rows from the key map
	private void synchronizeData() {
		rowIndexes.clear();
		
		// One row per map entry; rows are filled in the same prefix and key order as setData reads
		// them.
		dataObject = new Object[dataHash.size()][getColumnCount()]; 
		
		for(int ii = 0,count=0; ii < Options.KEYS.length; ii++){
			for(int index = 0; index < Options.KEY_PREFIX.length; index++)
		{
			String key = Options.KEY_PREFIX[index] + Options.KEYS[ii];
			
			if(dataHash.containsKey(key)) {
				rowIndexes.put(key, count);				
				dataObject[count][0] = dataHash.get(key);
				// Flags come from substring tests, so "a_s_F5" gives alt true, ctrl false, shift
				// true, and the last column gets "F5".
				dataObject[count][1] = key.toLowerCase().indexOf("a_") > -1;
				dataObject[count][2] = key.toLowerCase().indexOf("c_") > -1;
				dataObject[count][3] = key.toLowerCase().indexOf("s_") > -1;				
				dataObject[count][getColumnCount() - 1] = Options.KEYS[ii];
				count++;
			}
		}	
		}
	}
	
	@Override
	public String getColumnName(int column) {
		return headers[column];
    }
	
	@Override
	public Class<?> getColumnClass(int column) {
		// With a Boolean in the first row the flag columns render as check boxes; an empty table
		// falls back to Object.
		return (null != getValueAt(0, column)) ? getValueAt(0, column).getClass() : super.getColumnClass(column);
	}

	public void updateData() {
		fireTableDataChanged();
	}
}
