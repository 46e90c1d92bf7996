/*
 * Lists the entries of R.array.gasoline and stores the tapped one under the OIL key in the
 * package-named preferences file, where Vehicle_information reads it. After saving, or when Back
 * is pressed, it starts Vehicle_information again and finishes.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;
import cn.com.prirovio.sample.andiaoduo.template.ActivityTemplate;
import cn.com.prirovio.sample.andiaoduo.template.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

	public class oil_listview extends BaseActivity{
		private ListView mListView_oil;
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	    new ActivityTemplate().doInActivity(oil_listview.this,R.layout.list_oil);
	// R.id.listview1 must exist in R.layout.list_oil, which the ActivityTemplate call above
	// supplies.
	mListView_oil=(ListView)findViewById(R.id.listview1);
	    SimpleAdapter lSimpleAdapter = new SimpleAdapter(this,getData(),   
	      R.layout.oil_bran_item, new String[]{"content"}, new int[]{R.id.tvContent});  
	    mListView_oil.setAdapter(lSimpleAdapter); 
	    mListView_oil.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	          
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view, int position,  
	                long id) {  
	            // This cast holds because getData builds every row as a HashMap, and the "content"
	            // key matches the key the adapter binds.
	            HashMap<String, Object> item = (HashMap<String, Object>) mListView_oil.getItemAtPosition(position);  
	            String content = (String) item.get("content");  
	            SharedPreferences.Editor editor = getSharedPreferences(getPackageName(),
	      			      Context.MODE_PRIVATE).edit();
	  			editor.putString(FomaApplication.OIL, content);
	  			editor.commit();
	            // The value is committed before the screen switch, so the next Vehicle_information
	            // reads the new oil.
	            startActivity(Vehicle_information.class);
	            finish();
	           
	        }  
	          
	    });  
	  
	    
	  	
	}
		/**
		 * Wraps each array entry in a one-key map. For example, an array of {"A", "B"} gives
		 * [{content=A}, {content=B}], and SimpleAdapter puts each value into tvContent. An empty
		 * array gives an empty list.
		 */
		private List<Map<String, Object>> getData()   
		{  
		    Map<String, Object> map = null;  
		    List<Map<String, Object>> lData = new ArrayList<Map<String, Object>>();  
		    String[] array = getResources().getStringArray(R.array.gasoline);  
		    for(int i=0;i<array.length;i++)   
		    {  
		        map = new HashMap<String, Object>();  
		        map.put("content", array[i]);  
		        lData.add(map);  
		    }  
		    return lData;  
		}  
		
		
		
        
      
	/**
	 * Back starts Vehicle_information the same way a selection does, but nothing is saved;
	 * super.onKeyDown still provides the return value.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(oil_listview.this, Vehicle_information.class);
			startActivity(intent);
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	}
