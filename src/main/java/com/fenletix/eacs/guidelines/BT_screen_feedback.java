/*
 * Lets the user compose a feedback email. onCreate gathers a prepared message from the launching
 * Intent, the app's package and version name, the device model and OS release, disk space and
 * uptime, and writes them into an editable form. The recipient is fixed and disabled, and the
 * subject is preset. The OK button hands the form's current text to an ACTION_SEND chooser, and
 * the back button just finishes the Activity.
 */
package com.fenletix.eacs.guidelines;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.concurrent.TimeUnit;

public class BT_screen_feedback extends Activity{
    /**
     * Intent extra key that callers use to put their own text at the top of the message body.
     */
    public static final String PREP_MESSAGE = "prepMessage";
    private EditText txtTo, txtSubject, txtMessage;

    /**
     * Splits milliseconds into whole days, hours and minutes, dropping seconds. For example,
     * 90,000,000 ms gives "1 Days 01 Hours 00 Minutes".
     */
    private static String formatInterval(final long milliseconds) {
        final long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
        // Each unit is taken from what remains after removing the larger units, so hours stay
        // within 0-23 and minutes within 0-59.
        final long hours = TimeUnit.MILLISECONDS.toHours(milliseconds - TimeUnit.DAYS.toMillis(days));
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours));
        return String.format("%d Days %02d Hours %02d Minutes", days, hours, minutes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppDelegate appDelegate   = ((AppDelegate)getApplication());
        String thePackage = this.getPackageName();
        appDelegate.contentManager.getCurrentVersion();

        // get prepared message from intent, if sent
        Intent i = getIntent();
        String prepMessage = "";

        // Without this extra, the body begins with the fixed support text.
        if(i.getStringExtra(PREP_MESSAGE)!=null)
            prepMessage = i.getStringExtra(PREP_MESSAGE);

        String versionText ="Unknown";
        try {
            // Looks up this app's own package; if the lookup fails, the version stays "Unknown".
            PackageInfo pInfo = getPackageManager().getPackageInfo(thePackage, 0);
            versionText = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String deviceStats = "\n\nDevice Stats:\n";
        deviceStats+=Build.MODEL+", "+Build.VERSION.RELEASE+"\n";

        String message = deviceStats + thePackage +", "+versionText+"\n";

        // add disk stats, if available
        String freeDiskSpace=AppDelegate.currentDevice.getAvailableInternalMemorySize();
        String totalDiskSpace=AppDelegate.currentDevice.getTotalInternalMemorySize();
        // The disk line is added only when both sizes are known; if either one is null, the line
        // is left out.
        if(freeDiskSpace != null && totalDiskSpace != null ){
            message+="Disk Free/Total "+freeDiskSpace+"/"+totalDiskSpace+"\n";
        }

        // add system uptime
        message+="System Uptime: "+ formatInterval(SystemClock.elapsedRealtime());

        // Building the text needs no views, so the base onCreate can run after it. Every
        // findViewById below comes after setContentView.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_feedback);
        final ImageButton back = (ImageButton)findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); }
        });

        LinearLayout layoutNavBar = (LinearLayout) findViewById(R.id.layoutFeedback);
        // The bar colour follows the active product, so AppDelegate.activeProductColor must be a
        // string that Color.parseColor accepts.
        layoutNavBar.setBackgroundColor(Color.parseColor(AppDelegate.activeProductColor));

        Button send= (Button) findViewById(R.id.btnOK);

        txtTo = (EditText) findViewById(R.id.etTo);
        txtTo.setText("techsupport@vendor.example");
        // Disabled so the user cannot change the recipient; its text is still read back when
        // sending.
        txtTo.setEnabled(false);
        txtSubject = (EditText) findViewById(R.id.etSubject);
        txtSubject.setText("Reference App Feedback");
        txtMessage = (EditText) findViewById(R.id.etMessage);
        // The body is ordered as the prepared message, then the fixed support text, then the
        // device stats assembled above.
        txtMessage.setText(prepMessage+"\nTechnical support should be directed to us as above.\n\nFeedback on ACME Handbook content should  be directed to:\n\nEmail:\ninfo@society.example\n"+message);
        txtMessage.requestFocus();
        txtMessage.setSelection(0); //put cursor at start of text for user edit

        send.setOnClickListener(new  View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The fields are read when the button is tapped, so any edits the user made to the
                // subject and message are sent.
                String to = txtTo.getText().toString();
                String subject = txtSubject.getText().toString();
                String message = txtMessage.getText().toString();

                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                // EXTRA_EMAIL takes an array of addresses; here it holds the one recipient.
                email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
                email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                email.putExtra(android.content.Intent.EXTRA_TEXT, message);

                //need this to prompts email client only
                email.setType("message/rfc822");

                // The chooser lets the user pick the app that sends the email; nothing is sent
                // from here.
                startActivity(Intent.createChooser(email, "Send email via:"));
            }
        });

        // style the button
        send.setBackgroundColor( Color.parseColor( "#AAAAAA" ) );

    }

    /**
     * These lifecycle overrides only call through to Activity.
     */
    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
