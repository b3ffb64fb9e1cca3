/*
 * Collects an account name, a password and its confirmation, and asks ApiManager to register the
 * account. A tap on register runs checkPassword and calls registerAccount only if it passes. The
 * answer comes back through the CustomCallBack set in onCreate to onApiResult. On success it shows
 * a toast and closes the screen; on failure it writes a message into mMsgView through
 * showErrorMsg. mMsgView is cleared each time the screen resumes.
 */
package com.application.mps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.application.mps.util.ApiManager;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.CustomCallBack;
import com.application.mps.util.Utility;

public class RegisterActivity extends Activity implements View.OnClickListener, CustomCallBack.ApiCallback {
    private final String TAG = this.getClass().getSimpleName();
    private CustomCallBack mCustomCallBack;
    private ApiManager mApiManager;
    private EditText mAccountEdit;
    private TextView mPasswordEdit, mConfirmEdit;
    private TextView mMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.checkLanguage(this);
        // The layout depends on the build flavor; krain99 uses activity_register_k.
        if(BuildConfig.FLAVOR.equals("sv"))
            setContentView(R.layout.activity_register);
        else if(BuildConfig.FLAVOR.equals("krain99"))
            setContentView(R.layout.activity_register_k);
        else if(BuildConfig.FLAVOR.equals("mexsb"))
            setContentView(R.layout.activity_register_m);
        getWindow().setWindowAnimations(0);
        mCustomCallBack = new CustomCallBack();
        mCustomCallBack.setApiCallback(RegisterActivity.this);
        mApiManager = new ApiManager(RegisterActivity.this, mCustomCallBack);
        findViews();
    }

    private void findViews() {
        Button registerBtn = (Button)findViewById(R.id.register);
        registerBtn.setOnClickListener(this);

        mAccountEdit = (EditText)findViewById(R.id.account);
        mPasswordEdit = (EditText)findViewById(R.id.password);
        mConfirmEdit = (EditText)findViewById(R.id.confirm);

        mMsgView = (TextView)findViewById(R.id.msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMsgView.setText("");
    }

    /**
     * check input password and confirm
     */
    private boolean checkPassword() {
        // Both fields need at least 8 characters before equality is checked, so two identical
        // short passwords still report password_short. Example: "abc12345" and "abc12346" pass the
        // length test and fail the equality test.
        if( (mPasswordEdit.getText().toString().length() < 8) || (mConfirmEdit.getText().toString().length() < 8 )) {
            mMsgView.setText(getString(R.string.password_short));
            return false;
        }
        if(!mPasswordEdit.getText().toString().equals(mConfirmEdit.getText().toString())) {
            mMsgView.setText(getString(R.string.password_different));
            return false;
        }
        return true;
    }

    private void showErrorMsg(String errorCode) {
        String msg = "";
        // Codes 201 to 203 map to their own strings; any other code leaves msg empty, which clears
        // the message view.
        if(errorCode.equals("201")) {
            msg = getString(R.string.error_201);
        } else if(errorCode.equals("202")) {
            msg = getString(R.string.error_202);
        } else if(errorCode.equals("203")) {
            msg = getString(R.string.error_203);
        }

        mMsgView.setText(msg);
    }

    @Override
    public void onApiResult(boolean isSuccess, String apiName, String errorCode) {
        // A success for another API name does nothing, while any failure shows an error whichever
        // API produced it.
        if(isSuccess) {
            if (apiName.equals(ConstantValue.API_REGISTER_ACCOUNT)) {
                Toast.makeText(this, getResources().getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            showErrorMsg(errorCode);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register: { //check password and call api
                // The account text is sent as typed; only the two password fields are validated.
                if(checkPassword())
                    mApiManager.registerAccount(mAccountEdit.getText().toString(), mPasswordEdit.getText().toString());
                break;
            }
        }
    }
}
