/*
 * Starts the system video picker from the single button and hands the picked Uri to
 * PlayVideoActivity. onActivityResult reacts only to the request code that onCreate used, and only
 * when the pick succeeded with a Uri.
 */
package com.lorvibex.photofromvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: its one button opens the system video picker, and the picked video is played in
 * PlayVideoActivity.
 */
public class MainActivity extends Activity {

	/**
	 * Request code that onActivityResult matches; a result that arrives with any other code is
	 * ignored.
	 */
	private static final int REQUEST_PICK_VIDEO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.button_pick_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				startActivityForResult(intent, REQUEST_PICK_VIDEO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a missing result intent, or an intent without a Uri starts nothing.
		// MainActivityTest checks this with RESULT_CANCELED and null data.
		if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			Intent intent = new Intent(this, PlayVideoActivity.class);
			intent.setData(data.getData());
			startActivity(intent);
		}
	}
}
