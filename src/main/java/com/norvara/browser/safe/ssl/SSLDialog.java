/*
 * Activity that asks the user whether to continue past an SSL error registered with
 * SslErrorManager; the error is found by the id passed in the SafeSslErrorContext extra. It
 * switches inside one container between a main view, with continue, details and cancel controls,
 * and a details view listing the certificate's subject, issuer and validity dates; mode records
 * which one is shown. Continue calls proceed on the entry, and cancel calls cancel. onPause
 * cancels any entry still registered and finishes, so closing or leaving the dialog without
 * choosing continue refuses the certificate.
 */
package com.norvara.browser.safe.ssl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvara.browser.R;
import com.norvara.browser.common.ui.CommonCheckBox1;
import com.norvara.browser.manager.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SSLDialog extends Activity implements View.OnClickListener {

    private SslErrorManager errorManager;
    /**
     * Key into SslErrorManager. The entry is looked up afresh on each use, because proceed or
     * cancel removes it and later lookups return null.
     */
    private long errorContextId;

    /**
     * 0 while the main view is shown, 1 for details and -1 after destroy; onBackPressed reads it.
     */
    private int mode;
    private RelativeLayout container;
    private CommonCheckBox1 trustCheckBox;
    private LinearLayout certInfoLayout;

    public SSLDialog() {
        errorManager = SslErrorManager.getInstance();
    }

    /**
     * Builds a vertical label-above-value pair with top padding. An empty label returns null, and
     * an empty value is shown blank. The certInfoLayout field is overwritten on each call, so it
     * holds only the latest row.
     */
    private LinearLayout createInfoRow(String label, String value) {
        if (TextUtils.isEmpty(label)) {
            return null;
        }
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        certInfoLayout = new LinearLayout(this);
        certInfoLayout.removeAllViews();
        certInfoLayout.setOrientation(LinearLayout.VERTICAL);
        certInfoLayout.setPadding(0, 
            getResources().getDimensionPixelSize(R.dimen.ez),
            0, 
        0);

        TextView labelView = new TextView(this);
        labelView.setText(label);
        labelView.setTextColor(getResources().getColor(R.color.bq));
        
        TextView valueView = new TextView(this);
        valueView.setText(value);
        valueView.setTextColor(getResources().getColor(R.color.bq));
        
        certInfoLayout.addView(labelView);
        certInfoLayout.addView(valueView);
        
        return certInfoLayout;
    }

    private void initContainer() {
        container = (RelativeLayout) findViewById(R.id.ub);
        showMainView();
    }
    
    /**
     * Clears the container and inflates the main layout into it, wiring the continue, details and
     * cancel controls to onClick; the details link is underlined.
     */
    @SuppressLint("NewApi")
    private void showMainView() {
        mode = 0;
        container.removeAllViews();
        View v = LayoutInflater.from(this).inflate(R.layout.c3, container);
        
        v.findViewById(R.id.r5).setOnClickListener(this);
        v.findViewById(R.id.r3).setOnClickListener(this);
        v.findViewById(R.id.fu).setOnClickListener(this);
        
        trustCheckBox = (CommonCheckBox1) v.findViewById(R.id.qp);
        
        TextView v2 = (TextView) v.findViewById(R.id.r2);
        v2.setText(getWarningText());
        v2 = (TextView) v.findViewById(R.id.r3);
        v2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Leaves the screen unchanged if the entry is already gone. Otherwise it adds one row for each
     * non-empty common, organization and unit name of the subject and the issuer; a missing name
     * gives empty strings and so no rows. For example, a subject with only a common name gets a
     * single issued-to row.
     */
    private void showDetailsView() {
        if (getErrorEntry() == null || getErrorEntry().getError() == null) {
            return;
        }
        
        mode = 1;
        container.removeAllViews();
        
        View v = LayoutInflater.from(this).inflate(R.layout.c4, container);
        v.findViewById(R.id.fv).setOnClickListener(this);
        
        TextView warningView = (TextView) v.findViewById(R.id.r7);
        warningView.setText(getWarningText());

        LinearLayout issuedToLayout = (LinearLayout) v.findViewById(R.id.r_);
        LinearLayout issuedByLayout = (LinearLayout) v.findViewById(R.id.rb);
        
        TextView issuedToText = (TextView) v.findViewById(R.id.ra);
        TextView issuedByText = (TextView) v.findViewById(R.id.rc);
        TextView validityText = (TextView) v.findViewById(R.id.r9);
        
        validityText.getPaint().setFakeBoldText(true);
        issuedToText.getPaint().setFakeBoldText(true);
        issuedByText.getPaint().setFakeBoldText(true);
        
        String toCn = "", toOn = "", toUn = "";
        String byCn = "", byOn = "", byUn = "";
        
        SslCertificate.DName to = getErrorEntry().getError().getCertificate().getIssuedTo();
        SslCertificate.DName by = getErrorEntry().getError().getCertificate().getIssuedBy();
        
        if (to != null) {
            toCn = to.getCName();
            toOn = to.getOName();
            toUn = to.getUName();
        }
        
        if (by != null) {
            byCn = by.getCName();
            byOn = by.getOName();
            byUn = by.getUName();
        }

        if (!TextUtils.isEmpty(toCn)) {
            issuedToLayout.addView(createInfoRow(getString(R.string.ih), toCn));
        }
        if (!TextUtils.isEmpty(toOn)) {
            issuedToLayout.addView(createInfoRow(getString(R.string.ii), toOn));
        }
        if (!TextUtils.isEmpty(toUn)) {
            issuedToLayout.addView(createInfoRow(getString(R.string.ij), toUn));
        }
        if (!TextUtils.isEmpty(byCn)) {
            issuedByLayout.addView(createInfoRow(getString(R.string.ih), byCn));
        }
        if (!TextUtils.isEmpty(byOn)) {
            issuedByLayout.addView(createInfoRow(getString(R.string.ii), byOn));
        }
        if (!TextUtils.isEmpty(byUn)) {
            issuedByLayout.addView(createInfoRow(getString(R.string.ij), byUn));
        }
        
        Date endDate = getErrorEntry().getError().getCertificate().getValidNotAfterDate();
        Date startDate = getErrorEntry().getError().getCertificate().getValidNotBeforeDate();
        
        LinearLayout validityLayout = (LinearLayout) v.findViewById(R.id.rd);
        
        // Validity dates are shown as year-month-day digits, using the default locale and time
        // zone.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        
        validityLayout.addView(
                createInfoRow(getString(R.string.b2), fmt.format(startDate)));
        validityLayout.addView(
                createInfoRow(getString(R.string.j_), fmt.format(endDate)));
    }
    
    private CharSequence getWarningText() {
        return getString(R.string.ik);
    }

    private SslErrorManager.SslErrorEntry getErrorEntry() {
        return errorManager.getEntry(errorContextId);
    }

    /**
     * From details, back returns to the main view. From the main view it finishes, and the onPause
     * that follows cancels the entry.
     */
    @Override
    public void onBackPressed() {
        if (mode == 0) {
            finish();
        } else if (mode == 1) {
            showMainView();
        }
    }

    /**
     * Continue and cancel both resolve the entry before finishing; details and its back control
     * only switch views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fu: 
            if (getErrorEntry() != null) {
                getErrorEntry().cancel();
            }
            finish();
            break;
        case R.id.r5: 
            // A checked trust box turns the SSL warning setting off before the error is let
            // through.
            if (trustCheckBox.isChecked()) {
                SettingsManager.getInstance().setSslWarningEnabled(false);
            }
            if (getErrorEntry() != null) {
                getErrorEntry().proceed();
            }
            finish();
            break;
        case R.id.r3: 
            showDetailsView();
            break;
        case R.id.fv: 
            showMainView();  
            break;
        default:
            break;
        }
    }

    /**
     * Without extras, the container is never filled and mode stays 0, so back simply finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cx);
        
        Bundle b = getIntent().getExtras();
        if (b != null) {
            errorContextId = b.getLong("SafeSslErrorContext");
            
            initContainer();
        }
    }

    @Override
    protected void onDestroy() {
        mode = -1;
        super.onDestroy();
    }

    /**
     * Runs on every pause, including the ones caused by the finish() calls above, and when the
     * activity is covered or sent to the background. After proceed or cancel the entry is already
     * removed, so getErrorEntry returns null and nothing more happens. Finishing here means the
     * dialog never outlives a pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (getErrorEntry() != null) {
            getErrorEntry().cancel();
        }
        finish();
    }
}
