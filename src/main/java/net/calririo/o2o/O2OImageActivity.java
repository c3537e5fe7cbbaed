/*
 * Abstract base for screens that show images. It shares the ImageLoader singleton and adds an
 * options menu whose two items clear the loader's memory cache or disc cache. Any other item
 * returns false, so normal menu handling goes on.
 */
package net.calririo.o2o;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.calririo.R;

public abstract class O2OImageActivity extends Activity {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.o2ophoto_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.item_clear_memory_cache:
			imageLoader.clearMemoryCache();
			return true;
		case R.id.item_clear_disc_cache:
			imageLoader.clearDiscCache();
			return true;
		default:
			return false;
		}
	}
 
}
