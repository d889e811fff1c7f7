/*
 * Shows the member registration form, checks each field live as its text changes and again when
 * register is tapped, and sends the values to a RegisterPresenter only when every hint label ends
 * up hidden. Each field's hint TextView doubles as its validity flag: INVISIBLE means the field
 * passed, VISIBLE means it failed, and getVisible reads that flag back. initPresenter attaches
 * this activity as the presenter's view so results come back through regSuccess or regFailed, and
 * onDestroy detaches it. Success and unmapped failure codes open the registration info screen
 * through UIHelper, while known failure codes only show a toast.
 */
package com.selvotix.sdk.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotix.sdk.R;
import com.selvotix.sdk.base.BaseActivity;
import com.selvotix.sdk.mvp.model.MemberInfo;
import com.selvotix.sdk.mvp.presenter.RegisterPresenter;
import com.selvotix.sdk.mvp.view.MemberRegView;
import com.selvotix.sdk.tools.Logger;
import com.selvotix.sdk.tools.StringUtils;
import com.selvotix.sdk.ui.widget.GameSdkTextWatcher;

public class MemberRegActivity extends BaseActivity implements MemberRegView, View.OnClickListener {
	
	/**
	 * 注册
	 */
	private Button mBtnReg;
	
	private EditText mEtRegAccount;
	private EditText mEtRegPassport;
	private EditText mEtRegEmail;
	private EditText mEtRegFullName;
	
	private EditText mEtRegPassportConfirm;
	private EditText mEtRegTelephone;
	
	private RegisterPresenter mRegisterPresenter;
	
	private TextView mTvRegAccountHint;
	private TextView mTvRegEmailHint;
	private TextView mTvRegPassportHint;
	private TextView mTvRegPassportConfirmHint;
	private TextView mTvRegTelephoneHint;
	
	private TextView mTvToLogin;
	
	@Override
	public int getActivityLayoutId() {
		return R.layout.game100d_activity_member_reg;
	}
	
	@Override
	public void initView() {
		mEtRegAccount = findViewById(R.id.game100d_et_reg_account);
		// The watcher uses mTvRegAccountHint, which is assigned a few lines below; this works
		// because afterTextChanged only runs on later edits, after initView has returned.
		mEtRegAccount.addTextChangedListener(new GameSdkTextWatcher() {
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (s != null && StringUtils.checkAccount(s.toString())) {
					mTvRegAccountHint.setVisibility(View.INVISIBLE);
				} else {
					mTvRegAccountHint.setVisibility(View.VISIBLE);
				}
			}
		});
		mTvRegAccountHint = findViewById(R.id.game100d_tv_reg_account_hint);
		
		mEtRegPassport = findViewById(R.id.game100d_et_reg_pwd);
		mEtRegPassport.addTextChangedListener(new GameSdkTextWatcher() {
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (s != null && StringUtils.checkPassword(s.toString())) {
					mTvRegPassportHint.setVisibility(View.INVISIBLE);
				} else {
					mTvRegPassportHint.setVisibility(View.VISIBLE);
				}
			}
		});
		mTvRegPassportHint = findViewById(R.id.game100d_tv_reg_pwd_hint);
		
		mEtRegPassportConfirm = findViewById(R.id.game100d_et_reg_pwd_confirm);
		mEtRegPassportConfirm.addTextChangedListener(new GameSdkTextWatcher() {
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Compares against the password as it is now, so later edits to the password field
				// do not re-run this check; only the register tap re-checks the pair. Two empty
				// fields count as equal here and hide the hint.
				CharSequence charSequence = mEtRegPassport.getText().toString();
				if (TextUtils.equals(charSequence, s.toString())) {
					mTvRegPassportConfirmHint.setVisibility(View.INVISIBLE);
				} else {
					mTvRegPassportConfirmHint.setVisibility(View.VISIBLE);
				}
			}
		});
		mTvRegPassportConfirmHint = findViewById(R.id.game100d_tv_reg_confirm_pwd_hint);
		
		mEtRegEmail = findViewById(R.id.game100d_et_reg_email);
		mEtRegEmail.addTextChangedListener(new GameSdkTextWatcher() {
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (s != null && StringUtils.checkEmail(s.toString())) {
					mTvRegEmailHint.setVisibility(View.INVISIBLE);
				} else {
					mTvRegEmailHint.setVisibility(View.VISIBLE);
				}
			}
		});
		mTvRegEmailHint = findViewById(R.id.game100d_tv_reg_email_hint);
		
		mEtRegTelephone = findViewById(R.id.game100d_et_reg_telephone);
		mEtRegTelephone.addTextChangedListener(new GameSdkTextWatcher() {
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// The phone number is optional: empty hides the hint, and otherwise only the
				// length is checked, so 9 characters show the hint, while 10, 11 or 12 hide it.
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					mTvRegTelephoneHint.setVisibility(View.INVISIBLE);
				} else if (str.length() < 10 || str.length() > 12) {
					mTvRegTelephoneHint.setVisibility(View.VISIBLE);
				} else {
					mTvRegTelephoneHint.setVisibility(View.INVISIBLE);
				}
			}
		});
		mTvRegTelephoneHint = findViewById(R.id.game100d_tv_reg_telephone_hint);
		
		// Full name has no watcher or hint and is sent exactly as typed, even when empty.
		mEtRegFullName = findViewById(R.id.game100d_et_reg_fullName);
		mBtnReg = findViewById(R.id.game100d_btn_reg);
		mBtnReg.setOnClickListener(this);
		
		mTvToLogin = findViewById(R.id.game100d_btn_back_to_login);
		mTvToLogin.setOnClickListener(this);
	}
	
	@Override
	protected void initPresenter() {
		mRegisterPresenter = new RegisterPresenter();
		mRegisterPresenter.attachView(this);
	}
	
	@Override
	public void regSuccess(String code, MemberInfo info) {
		// Closes the loading dialog before leaving, then finishes so Back does not return to the
		// filled form.
		hideLoading();
		UIHelper.startRegInfo(this, code, info);
		finish();
	}
	
	@Override
	public void regFailed(String code, String msg) {
		hideLoading();
		Logger.i("regFailed msg >>> " + code);
		// Known codes show a matching string resource and keep the user on the form; any other
		// code opens the registration info screen with null member info.
		switch (code) {
			case "E502576000009":
				showToast(getString(R.string.game100d_account_occupy));
				break;
			case "E502576000101":
				showToast(getString(R.string.game100d_network_disconnected));
				break;
			case "-2":
				showToast(getString(R.string.game100d_register_password_invalid));
				break;
			case "-3":
				showToast(getString(R.string.game100d_register_email_invalid));
				break;
			case "-13":
				showToast(getString(R.string.game100d_register_account_exist));
				break;
			case "-23":
				showToast(getString(R.string.game100d_register_email_occupy));
				break;
			case "-28":
				showToast(getString(R.string.game100d_register_phone_exist));
				break;
			default:
				UIHelper.startRegInfo(this, code, null);
				break;
		}
	}
	
	@Override
	protected String getLoadingMessage() {
		return getResources().getString(R.string.game100d_register_processing);
	}
	
	private void clearFocus() {
		if (mEtRegAccount != null) {
			mEtRegAccount.clearFocus();
		}
		
		if (mEtRegPassport != null) {
			mEtRegPassport.clearFocus();
		}
		
		if (mEtRegEmail != null) {
			mEtRegEmail.clearFocus();
		}
		
		if (mEtRegFullName != null) {
			mEtRegFullName.clearFocus();
		}
		
		if (mEtRegPassportConfirm != null) {
			mEtRegPassportConfirm.clearFocus();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every field is checked before deciding, so all failing hints show at once rather than
		// stopping at the first bad field.
		if (v == mBtnReg) {
			String account = mEtRegAccount.getText().toString();
			if (!StringUtils.checkAccount(account)) {
				mTvRegAccountHint.setVisibility(View.VISIBLE);
			} else {
				mTvRegAccountHint.setVisibility(View.INVISIBLE);
			}
			
			String passport = mEtRegPassport.getText().toString();
			if (!StringUtils.checkPassword(passport)) {
				mTvRegPassportHint.setVisibility(View.VISIBLE);
			} else {
				mTvRegPassportHint.setVisibility(View.INVISIBLE);
			}
			
			String passportConfirm = mEtRegPassportConfirm.getText().toString();
			// Unlike the live watcher, an empty password is treated as a mismatch here even when
			// the confirmation is also empty.
			if (TextUtils.isEmpty(passport) || !TextUtils.equals(passport, passportConfirm)) {
				mTvRegPassportConfirmHint.setVisibility(View.VISIBLE);
			} else {
				mTvRegPassportConfirmHint.setVisibility(View.INVISIBLE);
			}
			
			String email = mEtRegEmail.getText().toString();
			if (!StringUtils.checkEmail(email)) {
				mTvRegEmailHint.setVisibility(View.VISIBLE);
			} else {
				mTvRegEmailHint.setVisibility(View.INVISIBLE);
			}
			
			String telephone = mEtRegTelephone.getText().toString();
			if (!StringUtils.isEmpty(telephone)) {
				if (telephone.length() < 10 || telephone.length() > 12) {
					mTvRegTelephoneHint.setVisibility(View.VISIBLE);
				} else {
					mTvRegTelephoneHint.setVisibility(View.INVISIBLE);
				}
			} else {
				mTvRegTelephoneHint.setVisibility(View.INVISIBLE);
			}
			
			String fullName = mEtRegFullName.getText().toString();
			// Requires all five hints to be INVISIBLE; a hint that is GONE or null counts as
			// failed and blocks the request.
			if (getVisible(mTvRegAccountHint) && getVisible(mTvRegPassportHint) && getVisible(mTvRegPassportConfirmHint) && getVisible(mTvRegEmailHint) && getVisible(mTvRegTelephoneHint)) {
				// Focus is dropped from the inputs before the loading dialog appears and the
				// presenter is called.
				clearFocus();
				showLoading();
				mRegisterPresenter.memberReg(account, passport, fullName, email, telephone);
			}
		} else if (v == mTvToLogin) {
			finish();
		}
	}
	
	/**
	 * Returns true only when the view exists and is INVISIBLE, which in this class means its field
	 * passed validation.
	 */
	private boolean getVisible(View view) {
		return view != null && view.getVisibility() == View.INVISIBLE;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the view that initPresenter attached.
		mRegisterPresenter.detachView();
	}
}
