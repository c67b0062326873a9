/*
 * Wraps one named MIDP record store holding strings as platform-default bytes; open must run
 * before any other call, since every method uses the store it sets.
 */
package prinevik;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreWrapper{

	 RecordStore store = null;
	 String name = null;
	
	 public RecordStoreWrapper(String recordName){
	 	
		 name = recordName;
	 
	 }
	 
	 public void open() throws RecordStoreException{
	 	
		 // Passing true creates the store when none exists under this name.
		 store = RecordStore.openRecordStore(name, true);
	 
	 }
	 
	 public void close() throws RecordStoreException{
	 	
		 store.closeRecordStore();
	 
	 }
	 
	 public boolean isEmpty() throws RecordStoreException{
		 if (store.getNumRecords() == 0)
			 return true;
		 else
			 return false;
	 }
	 
	 public void writeRecord(String score,int id) throws RecordStoreException{
		 
		 byte b[] = score.getBytes();
		 
		 // Overwrites the record with this id, which must already exist; record ids start at 1.
		 store.setRecord(id, b, 0, b.length);
		 
	 }
	 
	 public String readRecord(int id) throws RecordStoreException{
		 byte[] b = null;
		 String score;
		 b = store.getRecord(id);
		 // A zero-length record becomes an empty string.
		 if (b.length == 0)
			 score = new String("");
		 else 
			 score = new String(b);
		 
		 return score;
	 }
	 
	 public void addRecord(String score) throws RecordStoreException{
		 
		 byte b[] = score.getBytes();
		 
		// The store assigns the next record id.
		store.addRecord(b, 0, b.length);
	 }
}
