/*
 * Wraps one JSONObject parsed from a string or a file and offers typed getters. The getters return
 * a default (null, false, 0 or 0.0) when nothing is loaded, when the key is absent or JSON null,
 * or when the value has the wrong type; in that last case the stack trace is printed first. An
 * Open method must succeed before the getters return data. A reader opened by MPJsonOpenFile is
 * released by MPJsonCloseFile.
 */
import com.amazonaws.util.json.JSONArray;
import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;
import com.amazonaws.util.json.JSONTokener;

import java.io.FileReader;
import java.util.ArrayList;

public class MPJson {
		private JSONObject json;
		private FileReader jsonReader;
	    private JSONTokener jsonTokener;

	    /**
	     * If parsing fails, the exception happens before the assignment, so json keeps its earlier
	     * value, or null, and false is returned.
	     */
	    public boolean MPJsonOpenString(String s) {
		    jsonTokener = new JSONTokener(s);
			try {
				json = new JSONObject(jsonTokener);
				return true;
			} catch (JSONException e1) {
					e1.printStackTrace();
			} 
			return false;
	    }
		
		/**
		 * Any failure to open the file returns false without printing anything.
		 */
		public boolean MPJsonOpenFile(String path) {
			try {
			    jsonReader = new FileReader(path);
			} catch (Exception e) {
				return false;
			}
			jsonTokener = new JSONTokener(jsonReader);
			try {
				json = new JSONObject(jsonTokener);
				return true;
			} catch (JSONException e1) {
					e1.printStackTrace();
			} 
			return false;
		}
		/**
		 * Returns true when no file was ever opened.
		 */
		public boolean MPJsonCloseFile() {
			try {
				if (jsonReader != null) {
					jsonReader.close();
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		public String MPJsonGetString(String index) {
			String result = null;
			// isNull is true both for an absent key and for an explicit JSON null.
			if (json == null || json.isNull(index)) {
				return result;
			}

			try {
				result = json.getString(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		public boolean MPJsonGetBoolean(String index) {
			boolean result = false;
			if (json == null || json.isNull(index)) {
				return result;
			}

			try {
				result = json.getBoolean(index);
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		public JSONArray MPJsonGetArr(String index) {
			JSONArray ar = null;
			if (json == null || json.isNull(index)) {
				return ar;
			}
			
			try {
				ar = json.getJSONArray(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ar;
		}
		/**
		 * Returns an empty list when the key is absent and null when any element cannot be read as
		 * a string, so callers can tell the two cases apart.
		 */
		public ArrayList<String> MPJsonGetStringArray(String index) {
			ArrayList<String> stringarr = new ArrayList<String>(0);
			
			JSONArray ar = MPJsonGetArr(index);
			if (ar != null) {
				try {
					for(int i = 0; i < ar.length(); i++){
						stringarr.add(ar.getString(i));
					}
				} catch (JSONException e) {
					stringarr = null;
				}
			}
			return stringarr;
		}
		
		/**
		 * Unlike the string version, this returns null both when the key is absent and when an
		 * element is not an int.
		 */
		public int[] MPJsonGetIntArray(String index) {
			int[] intarr = null;
			
			JSONArray ar = MPJsonGetArr(index);
			if (ar != null) {
				try {
					intarr = new int[ar.length()];
					for(int i = 0; i < ar.length(); i++){
						intarr[i] = ar.getInt(i);
					}
				} catch (JSONException e) {
					intarr = null;
				}
			}
			return intarr;
		}
		
		public ArrayList<Integer> MPJsonGetIntList(String index) {
			ArrayList<Integer> alist = null;
			
			JSONArray ar = MPJsonGetArr(index);
			if (ar != null) {
				try {
					alist = new ArrayList<Integer>(ar.length());
					for(int i = 0; i < ar.length(); i++){
						// Index i always equals the current size, so each add appends.
						alist.add(i, ar.getInt(i));
					}
				} catch (JSONException e) {
					alist = null;
				}
			}
			return alist;
		}
		
		
		/**
		 * An absent key returns 0, which cannot be told apart from a stored 0.
		 */
		public int MPJsonGetInt(String index) {
			int i = 0;
			if (json == null || json.isNull(index)) {
				return i;
			}

			try {
				i = json.getInt(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return i;

		}
		public double MPJsonGetDouble(String index) {
			double d = 0.0;
			if (json == null || json.isNull(index)) {
				return d;
			}

			try {
				d = json.getDouble(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return d;

		}

}
