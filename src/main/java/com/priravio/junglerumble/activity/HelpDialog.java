/*
 * Dialog that shows one help image with an OK button that dismisses it. setHelpImage only records
 * the resource and onStart applies it, so a call made before the dialog is shown takes effect.
 * classic_help1 is used if no image was set.
 */
package com.priravio.junglerumble.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.priravio.junglerumble.R;

public class HelpDialog extends Dialog {
	
	private int helpImageRes = R.drawable.classic_help1;
	private ImageView helpView;
	public HelpDialog(Context context) {
		super(context, R.style.helpDialog);
	}
	
	public void setHelpImage(int imageRes) {
		helpImageRes = imageRes;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help_dialog);
		
		helpView = (ImageView) findViewById(R.id.help_dialog_view);
		
		ImageButton okButton = (ImageButton) findViewById(R.id.help_dialog_ok);
		okButton.setOnClickListener(new HelpCloseListener(this));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Applied on every start, so each showing picks up the latest setHelpImage value.
		helpView.setBackgroundResource(helpImageRes);
	}

}
