/*
 * Screen where the user enters a new licence plate: the province prefix and city code are picked
 * from grid dialogs and the rest is typed. The caller passes its existing plates as JSON. On
 * confirm, the assembled plate is checked against them without regard to case and, if new, is
 * returned to the caller with RESULT_OK under the plateNumber extra. The confirm button is enabled
 * only while the number field is enabled, focused and non-empty, and both the text watcher and the
 * focus listener keep it in step with that rule.
 */
package com.taltevo.android.vendor.modual.park.vehicle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitTextView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.parking.ParkingCarVerificationDTO;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AddVehicleActivity extends BaseFragmentActivity implements TextWatcher {

    /**
     * 跳转页面
     */
    public static void actionActivity(Context context, String json) {
        // Casts context to Activity, so callers must pass an Activity; the result comes back to it
        // with request code 1.
        Intent intent = new Intent(context, AddVehicleActivity.class);
        intent.putExtra("json", json);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    private EditText mEtCarNo;
    private TextView mTvCarAreaCode;
    private TextView mTvCarAreaPrefix;
    private SubmitTextView mBtnConfirm;
    /**
     * Plates the caller already holds, used only for the duplicate check on confirm.
     */
    private List<ParkingCarVerificationDTO> mDTOs = new ArrayList<>();

    private InputMethodManager mImm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        // If the extra is missing or cannot be parsed, mDTOs falls back to an empty list, so the
        // duplicate loop on confirm has nothing to check.
        mDTOs = GsonHelper.fromJson(getIntent().getStringExtra("json"), new TypeToken<List<ParkingCarVerificationDTO>>() {
        }.getType());
        if (mDTOs == null) {
            mDTOs = new ArrayList<>();
        }
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mTvCarAreaPrefix = (TextView) findViewById(R.id.tv_car_area_prefix);
        mTvCarAreaCode = (TextView) findViewById(R.id.tv_car_area_code);
        mEtCarNo = (EditText) findViewById(R.id.et_car_no);

        /**
         * 预设值：省份简称
         */
        String codeP = Preferences.getString(this, "plate_number_province", "粤");
        mTvCarAreaPrefix.setText(codeP);

        /**
         * 预设值：城市代码
         */
        String codeC = Preferences.getString(this, "plate_number_city", "B");
        mTvCarAreaCode.setText(codeC);

        mEtCarNo.setText("");
        // AllCaps upper-cases letters as they are typed, so the typed part of the plate is upper
        // case.
        mEtCarNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        mEtCarNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is reported for an Enter key press; it hides the keyboard and consumes
                // the event, while other actions fall through to default handling.
                if (actionId == EditorInfo.IME_NULL && mImm != null) {
                    mImm.hideSoftInputFromWindow(AddVehicleActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }

                return false;
            }

        });
        mEtCarNo.setOnFocusChangeListener(new FocusChangeListenerImpl());
        mEtCarNo.addTextChangedListener(this);
        mBtnConfirm = (SubmitTextView) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(new MildClickListener() {

            @Override
            public void onMildClick(View v) {
                // The input is trimmed, so whitespace-only input counts as empty and only shows a
                // toast.
                String carNo = mEtCarNo.getText().toString().trim();
                if (Utils.isNullString(carNo)) {
                    ToastManager.showToastShort(AddVehicleActivity.this, R.string.car_no_input_tips);
                    return;
                }

                // The plate is prefix + city code + typed number, e.g. prefix P, code B and 12345
                // give PB12345.
                String plateNumber = mTvCarAreaPrefix.getText().toString().trim() + mTvCarAreaCode.getText().toString().trim() + carNo;
                for (ParkingCarVerificationDTO dto : mDTOs) {
                    // equalsIgnoreCase makes pb12345 a duplicate of PB12345; a duplicate shows a
                    // dialog and keeps the screen open.
                    if (dto.getPlateNumber().equalsIgnoreCase(plateNumber)) {
                        AlertDialog dialog = new AlertDialog.Builder(AddVehicleActivity.this)
                                .setTitle(R.string.dialog_title_hint)
                                .setMessage("该车牌已存在，请重新输入")
                                .setPositiveButton("确定", null)
                                .create();
                        dialog.show();
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("plateNumber", plateNumber);
                // The result is set before finish() so the caller's onActivityResult receives the
                // plate.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mTvCarAreaPrefix.setOnClickListener(mMildClickListener);
        mTvCarAreaCode.setOnClickListener(mMildClickListener);

    }

    /**
     * Shared by both area views; the view id picks which item array feeds the picker and which
     * TextView receives the pick.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                // 车牌区域前缀
                case R.id.tv_car_area_prefix:
                    ParkUtil.showDialog(AddVehicleActivity.this, mTvCarAreaPrefix, getResources().getStringArray(R.array.car_prefix_items));
                    break;
                // 车牌代码
                case R.id.tv_car_area_code:
                    ParkUtil.showDialog(AddVehicleActivity.this, mTvCarAreaCode, getResources().getStringArray(R.array.alphabet_items));

                    break;
            }

        }
    };


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean canSubmit = true;
        // Empty text disables submit.
        if(mEtCarNo.getText().toString().length() < 1 )
            canSubmit = false;
        // Without focus the button stays disabled even when text is present.
        if(mEtCarNo.isEnabled() && mEtCarNo.isFocused()){
            mBtnConfirm.setEnabled(canSubmit);
        }else{
            mBtnConfirm.setEnabled(false);
        }

    }

    /**
     * Last focus state reported by the listener below.
     */
    private boolean isHasFocus;
    private class FocusChangeListenerImpl implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            isHasFocus = hasFocus;
            boolean canSubmit = true;
            // Same rule as afterTextChanged, so losing focus disables confirm and regaining it
            // with text present re-enables it.
            if(isHasFocus && mEtCarNo.isEnabled()){
                if(mEtCarNo.getText().toString().length() < 1 )
                    canSubmit = false;
                mBtnConfirm.setEnabled(canSubmit);
            }else{
                mBtnConfirm.setEnabled(false);
            }
        }
    }
}
