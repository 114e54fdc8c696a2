/*
 * Hosts RegisterProfileFragment under the "Register" title and finishes with RESULT_OK when the
 * screen it started under request code 111 reports success.
 */
package com.valmero.iorderfresh;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.valmero.iorderfresh.fragment.RegisterProfileFragment;

public class RegisterActivity extends BaseActivity {
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem item)
	    {
		 boolean result;
		    switch (item.getItemId())
		    {
		  // The home icon is routed to the same handling as the device back button.
		  case android.R.id.home:// Home icon pressed
		   onBackPressed();
		   result=true;
		   break;
		   
		  default:
			  result= super.onOptionsItemSelected(item);
		    }
			return result;
			    
		  }
	@Override
	public int getActivityLayout() {
		return R.layout.registeractivity;
	}

	@Override
	public void initialize() {
		setTitle("Register");
		setFragment(new RegisterProfileFragment(), R.id.container);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		
	}

	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 with RESULT_OK is handled; a canceled result leaves this screen
		// open.
		if(requestCode == 111) {
			if (resultCode == RESULT_OK){      
				Intent returnIntent = new Intent();
				setResult(RESULT_OK,returnIntent);
				finish();
            }
		}
	}
}
