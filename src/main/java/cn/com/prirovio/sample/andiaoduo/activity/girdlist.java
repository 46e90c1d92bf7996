/*
 * Shows a grid of brands from ImageAdapter. A tap saves the brand name under PINGPAI for
 * Vehicle_information, saves the adapter's tpId in a separate "aaaa" preferences file, and then
 * returns to a new Vehicle_information.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.prirovio.sample.andiaoduo.R;
import cn.com.prirovio.sample.andiaoduo.app.FomaApplication;

public class girdlist extends Activity {
     String cartitle;
     public  static final String WENJIAN = "aaaa";
     public  static final String TPID = "tpId";
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartitle);

        GridView gridview = (GridView) findViewById(R.id.gridView1);
      final  ImageAdapter adapter=new ImageAdapter(this);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id){
        		// position is used directly as an index into R.array.chebiao, so that array needs
        		// an entry for every grid item.
        		cartitle=getResources().getStringArray(R.array.chebiao)[position];
        		
        		// Two files are written: TPID goes to the WENJIAN file, and the brand name goes to
        		// the package-named file that Vehicle_information reads.
        		SharedPreferences sp = getSharedPreferences(WENJIAN, android.content.Context.MODE_PRIVATE);
        		SharedPreferences.Editor editor = sp.edit();
        		editor.putInt(TPID, adapter.getTpId(position));
        		SharedPreferences.Editor settingsEditor = getSharedPreferences(getPackageName(),
      			      Context.MODE_PRIVATE).edit();
      			settingsEditor.putString(FomaApplication.PINGPAI, cartitle);
      			settingsEditor.commit();
        		editor.commit();
        		// The caller finished itself before opening this screen, so a new copy is started,
        		// and its initData shows the new brand.
        		Intent intent = new Intent(girdlist.this,Vehicle_information.class);
                startActivity(intent);
                finish();
        	}
        });
     
        
 }
  
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back also returns to a fresh Vehicle_information instead of simply closing, and
    	// super.onKeyDown still runs and decides the return value.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		
			Intent intent = new Intent(girdlist.this, Vehicle_information.class);
			startActivity(intent);
			finish();
    		
    	}

		return super.onKeyDown(keyCode, event);
	}
}
