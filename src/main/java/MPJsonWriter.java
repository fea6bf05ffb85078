/*
 * Builds a single JSONObject through overloaded JsonPut calls and then writes it to a file with
 * JsonWrite. JsonPut can nest another writer's object or store a list of strings as a JSON array.
 * A later put under the same key replaces the earlier value. Errors print a stack trace and are
 * not thrown.
 */
import com.amazonaws.util.json.JSONArray;
import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class MPJsonWriter {
	JSONObject json_obj = new JSONObject();


	public void JsonPut(String index, MPJsonWriter obj) { // nests another writer's JSONObject under index
		try {
			json_obj.put(index, obj.json_obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	
	public void JsonPut(String index, String value) {
		try {
			json_obj.put(index,  value);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public void JsonPut(String index, Integer value) {
		try {
			json_obj.put(index,  value);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	public void JsonPut(String index, boolean value) {
		try {
			json_obj.put(index,  value);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	
	public void JsonPut(String index, ArrayList<String> values) {
		try {
			JSONArray list = new JSONArray();
			for (int i=0;i<values.size();i++) {
				// Index-based puts fill the array in the same order as values.
				list.put(i, values.get(i));
			}
			json_obj.put(index,  list);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public void JsonWrite(String filename) {
	    FileWriter file;
		try {
			file = new FileWriter(filename);
		    // toString(4) indents nested levels by four spaces; FileWriter replaces any existing
		    // file.
		    String s = json_obj.toString(4);
	        file.write(s);
	        file.flush();
	        file.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
