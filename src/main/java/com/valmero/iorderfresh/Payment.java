/*
 * Hosts one delivery schedule fragment chosen by the "send" extra: "auto" loads
 * AutoDeliveryScheduleFragment and "delivery" loads DeliveryScheduleFragment1, both compared
 * ignoring case. Any other value leaves the container empty.
 */
package com.valmero.iorderfresh;

import android.os.Bundle;

import com.valmero.iorderfresh.fragment.AutoDeliveryScheduleFragment;
import com.valmero.iorderfresh.fragment.DeliveryScheduleFragment1;

public class Payment extends BaseActivity {
	@Override
	public int getActivityLayout() {
		return R.layout.layout_payment;
	}

	@Override
	public void initialize() {
		
	}

	@Override
	public void init(Bundle save) {
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			String send = extras.getString("send");
			if(send.equalsIgnoreCase("auto"))
				setFragment(new AutoDeliveryScheduleFragment(), R.id.container);
			else if(send.equalsIgnoreCase("delivery"))
				setFragment(new DeliveryScheduleFragment1(), R.id.container);
		}
	}
}
