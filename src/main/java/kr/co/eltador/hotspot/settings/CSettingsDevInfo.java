/*
 * Shows the device information screen: app version, firmware version, model and IMEI, where the
 * last three come from replies to three queries sent through CAppMain.getCommRill(). onCreate
 * sends GGMR, registers LocalReceiver and shows a progress dialog. LocalReceiver turns each reply
 * broadcast into a message on m_Handler, which fills the views and chains the next query: a GGMR
 * reply requests GGMM, and GGMM's end-of-data reply requests GGSN. A CME error at any step shows
 * its text, dismisses the progress dialog and stops the chain. Disconnect and app-finish
 * broadcasts close the screen.
 */
package kr.co.eltador.hotspot.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.hotspot.CAppMain;
import kr.co.eltador.hotspot.CommRill;
import kr.co.eltador.hotspot.R;
import kr.co.eltador.hotspot.parceldata.DT_IMEI;
import kr.co.eltador.hotspot.parceldata.DT_Revision_ID;
import kr.co.eltador.hotspot.parceldata.DT_ap_08_sat_05_ggmm_in_02_resp;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CProgress;
import kr.co.eltador.util.Utility;
import kr.co.eltador.util.helper.CLogHelper;

public class CSettingsDevInfo extends CActivity {

    /**
     * Message codes that LocalReceiver posts to m_Handler, one per reply type; each handleMessage
     * case casts msg.obj to the matching parcel class.
     */
    public static final int MSG_GGMM					= 0x0001;
    public static final int MSG_GGMR					= 0x0002;
    public static final int MSG_GGSN					= 0x0003;

    private static final String TAG = "CSettingsDevInfo";

    /**
     * Read from the "_calling_class" extra in onCreate and only tested for being non-empty in
     * onBackPressed.
     */
    private String m_strCallingClass       = null;
    private LinearLayout titleLayout;
    private TextView open_source_licenses;
    private TextView url;
    private TextView appver;
    private TextView imei;
    private TextView fwver;
    private TextView model;

    /**
     * Shown at the end of onCreate and dismissed on the GGSN reply or on the first CME error. It
     * is set to null after each dismissal so later paths and onDestroy skip it.
     */
    private CProgress progressDialog = null;

    /**
     * Each field is overwritten by every reply of its type, so it holds only the latest packet.
     */
    private DT_ap_08_sat_05_ggmm_in_02_resp	ggmm;					/* Holds the recieved data packet for GGMM */
    private DT_Revision_ID					ggmr;					/* Holds the recieved data packet for GGMR */
    private DT_IMEI							ggsn;					/* Holds the recieved data packet for GGSN */


    @Override
    public void onCreate(Bundle savedInstanceState) {
        CLogHelper.logf(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_devinfo);
        titleLayout = (LinearLayout)findViewById(R.id.title_area);
        // Tapping the title area closes the screen, like the setting_back button in
        // onClickHandler.
        titleLayout.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        open_source_licenses = (TextView)findViewById(R.id.open_source_licenses);
        open_source_licenses.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CSettingsDevInfo.this, CSettingsLicenses.class);
                if (intent != null) {
                    startFullActivity(intent);
                }
            }
        });
        url = (TextView) findViewById(R.id.url);
        // The one-argument Html.fromHtml is deprecated from API 24, so newer devices use the
        // overload with FROM_HTML_MODE_LEGACY. That branch also wraps the link in a blue font tag.
        if(Build.VERSION.SDK_INT < 24)
        {
            url.setText(Html.fromHtml("<a href = \"http://www.vendor.example/satsleevemobile\">www.vendor.example/satsleevemobile"));
        }
        else
        {
            url.setText(Html.fromHtml("<font color='#0000FF'><a href = \"http://www.vendor.example/satsleevemobile\">www.vendor.example/satsleevemobile</font>", Html.FROM_HTML_MODE_LEGACY));

        }
        // Without LinkMovementMethod the anchor is drawn but does not respond to taps.
        url.setMovementMethod(LinkMovementMethod.getInstance());
        appver = (TextView) findViewById(R.id.appver);
        appver.setText(Utility.getVersionName(this));
        imei = (TextView)findViewById(R.id.imei);
        fwver = (TextView)findViewById(R.id.fwver);
        model = (TextView)findViewById(R.id.model);

        m_strCallingClass = getIntent().getStringExtra("_calling_class");
        // First step of the query chain. GGMM and GGSN are requested only from m_Handler once the
        // previous reply has arrived.
        CAppMain.getCommRill().GetGGMR(null);
        // Three actions carry query replies; the disconnect and app-finish actions close the
        // screen.
        IntentFilter Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_GGMM");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SAT_REVISION_ID_");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_SAT_IMEI_");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_");
        Apfilter.addAction("_kr.co.eltador.hotspot.ACTION_APP_FINISH_");
        registerReceiver(LocalReceiver, Apfilter);

        // Stays up until the chain ends in a GGSN reply or a CME error.
        progressDialog = new CProgress(this, null, getString(R.string.loading));
        progressDialog.show();


    }

    @Override
    public void onBackPressed() {
        CLogHelper.logf(TAG, "onBackPressed");
        if(m_strCallingClass != null && m_strCallingClass.length()>0)
            super.finish();
        else
            finish();
    }

    @Override
    public void onClickHandler(View view) {
        switch(view.getId()) {
            case R.id.setting_back:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The null check and the reset keep unregisterReceiver from being called twice for the
        // same receiver.
        if (LocalReceiver != null) {
            this.unregisterReceiver(LocalReceiver);
            LocalReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Handling of the replies is moved into m_Handler by wrapping the "Data" parcelable as
     * msg.obj. The two closing actions call finish() here directly and post nothing.
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = null;
            CLogHelper.logi(TAG, "receive.. BrocastReceiver = " + intent.getAction());
            if(intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SAT_REVISION_ID_")) { /* GGMR */
                msg = m_Handler.obtainMessage(MSG_GGMR, intent.getParcelableExtra("Data"));
            } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_GGMM")) {/* GGMM */
                msg = m_Handler.obtainMessage(MSG_GGMM, intent.getParcelableExtra("Data"));
            } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_SAT_IMEI_")) {/* GGSN */
                msg = m_Handler.obtainMessage(MSG_GGSN, intent.getParcelableExtra("Data"));
            } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_APP_FINISH_")) {
                CLogHelper.logd(TAG, "get ACTION_APP_FINISH");
                CSettingsDevInfo.this.finish();
            } else if (intent.getAction().equals("_kr.co.eltador.hotspot.ACTION_BT_DISCONNECTED_")) {
                CLogHelper.logd(TAG, "get ACTION_BT_DISCONNECTED");
                CSettingsDevInfo.this.finish();
            }
            // msg stays null for the closing actions and for any action not matched above.
            if (msg != null)
                m_Handler.sendMessage(msg);
        }
    };

    /**
     * Created with the no-argument Handler constructor while the activity is built, so it runs on
     * that thread's looper, where the views are updated.
     */
    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                CLogHelper.logd(TAG, "handleMessage() what = " + msg.what + " Object = " + msg.obj);
                switch (msg.what) {
                    case MSG_GGMM:
                        ggmm = (DT_ap_08_sat_05_ggmm_in_02_resp) msg.obj;
                        // GGMM can answer with several packets. Each Not_end packet overwrites the
                        // model text, so the last one before End_of_data is what stays shown, and
                        // End_of_data moves the chain on to GGSN.
                        switch (ggmm.getEndofdataType()) {
                            case Not_end: /* Handle the Not_end */
                                model.setText(ggmm.getModel());
                                break;
                            case End_of_data: /* Handle the End of Data case */
                                CAppMain.getCommRill().GetGGSN(null);
                                break;
                            case CME_Error: /* Handle the error case */
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                // The error text comes from getCmeString for the packet's CME
                                // code. GGSN is not requested after this, so the IMEI stays empty.
                                showNotiMsg(CAppMain.getCommRill().getCmeString(ggmm.getCmeError()));
                                break;
                            default:
                                break;
                        }
                        break;
                    case MSG_GGMR:
                        ggmr = (DT_Revision_ID) msg.obj;
                        // On an error the version string is not read and GGMM is never requested.
                        if (ggmr.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            showNotiMsg(CAppMain.getCommRill().getCmeString(ggmr.getCmeError()));
                            break;
                        } else {
                            // Only the second comma-separated field is shown. For example, a
                            // version of "a,b,c" puts "b" in fwver, so the string needs at least
                            // one comma.
                            String[] versions = ggmr.getVersion().split(",");
                            fwver.setText(versions[1]);
                            CAppMain.getCommRill().GetGGMM(null);
                        }
                        break;
                    // GGSN is the last step, so the progress dialog is dismissed before the result
                    // is checked, whether it succeeded or failed.
                    case MSG_GGSN:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ggsn = (DT_IMEI) msg.obj;
                        if (ggsn.getEndofdataType() == CommRill.End_of_data_Type.CME_Error) {
                            showNotiMsg(CAppMain.getCommRill().getCmeString(ggsn.getCmeError()));
                            break;
                        } else {
                            imei.setText(ggsn.getImei());
                        }
                        break;
                }
            }
        }
    };


    /**
     * Shows msg in a CNotiDialog built with 2000 and false. When that dialog closes, result code 1
     * is set for the caller, but the activity stays open.
     */
    private void showNotiMsg(String msg) {
        CNotiDialog mCNotiDialog = new CNotiDialog(this, msg, 2000, false);
        mCNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(1);
            }
        });
        mCNotiDialog.show();
    }


}
