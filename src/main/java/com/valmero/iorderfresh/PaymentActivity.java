/*
 * Three text tabs switch the single container between the payment, credit and summary fragments,
 * starting on the payment one. The tapped tab turns red and the other two turn grey.
 */
package com.valmero.iorderfresh;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmero.iorderfresh.fragment.CreditFragment;
import com.valmero.iorderfresh.fragment.PaymentFragment;
import com.valmero.iorderfresh.fragment.SummaryFragment;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
	TextView pay_now,credits,summary;
	
	@Override
	public int getActivityLayout() {
		return R.layout.activity_payment;
	}

	@Override
	public void initialize() {
		setTitle("Payments");
		pay_now = (TextView) findViewById(R.id.pay_now);
		credits = (TextView) findViewById(R.id.credits);
		summary = (TextView) findViewById(R.id.summary);
		
		pay_now.setOnClickListener(this);
		credits.setOnClickListener(this);
		summary.setOnClickListener(this);
		
		// Every switch, this first one included, hands setFragment a newly created fragment
		// instance.
		setFragment(new PaymentFragment(), R.id.container);
	}

	@Override
	public void init(Bundle save) {
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.pay_now:
			// Each case sets all three colors, so exactly one tab is red no matter which tab was
			// red before.
			pay_now.setTextColor(getResources().getColor(R.color.main_red_color));
			credits.setTextColor(getResources().getColor(R.color.main_grey));
			summary.setTextColor(getResources().getColor(R.color.main_grey));
			setFragment(new PaymentFragment(), R.id.container);
			break;
		case R.id.credits:
			pay_now.setTextColor(getResources().getColor(R.color.main_grey));
			credits.setTextColor(getResources().getColor(R.color.main_red_color));
			summary.setTextColor(getResources().getColor(R.color.main_grey));
			setFragment(new CreditFragment(), R.id.container);
			break;
		case R.id.summary:
			pay_now.setTextColor(getResources().getColor(R.color.main_grey));
			credits.setTextColor(getResources().getColor(R.color.main_grey));
			summary.setTextColor(getResources().getColor(R.color.main_red_color));
			setFragment(new SummaryFragment(), R.id.container);
			break;
		}
	}
}
