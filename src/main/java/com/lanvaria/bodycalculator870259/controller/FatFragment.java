/*
 * Estimates a body-fat percentage from the breadth and weight fields once a gender is picked, then
 * shows the figure with a rating in a ResultDialog. The two gender buttons act as a radio pair:
 * each restyles both buttons and sets gender. The execute handler checks both fields and gender,
 * computes the percentage, picks a message and background from gender-specific bands, and stores a
 * rounded copy under "fat" in the "settings" preferences. The link button opens WebActivity with a
 * page chosen by the stored "lang" value.
 */
package com.lanvaria.bodycalculator870259.controller;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaria.bodycalculator870259.R;
import com.lanvaria.bodycalculator870259.util.CommonHelper;
import com.lanvaria.bodycalculator870259.dialog.ResultDialog;

import java.text.DecimalFormat;

public class FatFragment extends Fragment {
    View view;
    Button maleBtn, femaleBtn, excuteBtn, linkBtn;
    EditText bodyWeight, bodyBreadth;
    /**
     * 0 is set by the male button and 1 by the female button. -1 means none has been chosen, and
     * the execute handler rejects it; onCreateView does not reset the field when the view is
     * recreated.
     */
    int gender = -1;

    public static FatFragment newInstance(String param1, String param2) {
        FatFragment fragment = new FatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fat, null);
        getActivity().setTitle(R.string.fat_title);
        bodyBreadth = (EditText) view.findViewById(R.id.bodybreadth);
        bodyWeight = (EditText) view.findViewById(R.id.bodyweight);

        maleBtn = (Button) view.findViewById(R.id.fatmale);
        // Each gender handler restyles both buttons so only one looks active. femaleBtn is read
        // only at click time, by which point it has been assigned below.
        maleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleBtn.setBackground(getResources().getDrawable(R.drawable.bg_radioleft_active));
                maleBtn.setTextColor(getResources().getColor(R.color.pageback));
                femaleBtn.setBackground(getResources().getDrawable(R.drawable.bg_radioright_normal));
                femaleBtn.setTextColor(getResources().getColor(R.color.header_title));
                gender = 0;
            }
        });

        femaleBtn = (Button) view.findViewById(R.id.fatfemale);
        femaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleBtn.setBackground(getResources().getDrawable(R.drawable.bg_radioright_active));
                femaleBtn.setTextColor(getResources().getColor(R.color.pageback));
                maleBtn.setBackground(getResources().getDrawable(R.drawable.bg_radioleft_normal));
                maleBtn.setTextColor(getResources().getColor(R.color.header_title));
                gender = 1;
            }
        });

        excuteBtn = (Button) view.findViewById(R.id.excute);
        excuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("settings",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Empty or non-numeric text is rejected here, along with an unset gender; the toast
                // explains and nothing is stored.
                if (!CommonHelper.isNumber(bodyBreadth.getText().toString())
                        || !CommonHelper.isNumber(bodyWeight.getText().toString()) || gender == -1) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) getActivity().findViewById(R.id.llToast));
                    TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
                    text.setText(getResources().getText(R.string.text_err));
                    Toast toast = new Toast(getActivity());
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 120);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                    return;
                }
                // Both fields are parsed as float and widened to double, so the values carry only
                // float precision.
                double breadth = Float.parseFloat(bodyBreadth.getText().toString());
                double weight = Float.parseFloat(bodyWeight.getText().toString());
                double allFat = 0;
                double fat = 0;
                //赋值计算
                if (gender == 0) {
                    // Worked example for gender 0 with breadth 85 and weight 70: 85 × 0.74 = 62.9,
                    // 70 × 0.082 + 44.74 = 50.48, allFat = 12.42, and fat = 12.42 / 70 × 100 ≈
                    // 17.74.
                    breadth = breadth * 0.74;
                    weight = weight * 0.082 + 44.74;
                    allFat = breadth - weight;
                    // weight now holds the offset term, so the raw weight is parsed from the field
                    // again as the divisor.
                    fat = allFat / Float.parseFloat(bodyWeight.getText().toString()) * 100;
                }
                if (gender == 1) {
                    // Only the constant differs from the other branch. For breadth 70 and weight
                    // 55: 51.8 − (4.51 + 34.89) = 12.4, and 12.4 / 55 × 100 ≈ 22.55.
                    breadth = breadth * 0.74;
                    weight = weight * 0.082 + 34.89;
                    allFat = breadth - weight;
                    fat = allFat / Float.parseFloat(bodyWeight.getText().toString()) * 100;
                }
                //保留格式
                DecimalFormat df = new DecimalFormat("#.##");
                // df shows at most two decimals with no trailing zeros. sdf rounds to a whole
                // number using DecimalFormat's default half-even rounding, so 17.74 becomes
                // "17.74" for display and "18" for storage.
                DecimalFormat sdf = new DecimalFormat("#");
                //设置评语
                String strMessage = "";
                // If fat is NaN, it fails every comparison below, so bgId stays 0 and the message
                // stays empty.
                int bgId = 0;
                if (gender == 0) {
                    // Bands for gender 0 are below 6 low, 6 up to 19 normal, 19 up to 25 high, and
                    // 25 and above too high, so the 17.74 example is normal. Each lower bound
                    // repeats the previous test, keeping the ranges contiguous.
                    if (fat < 6) {
                        strMessage = getResources().getText(R.string.fat_result_low).toString();
                        bgId = R.drawable.bg_dialog_low;
                    } else if (fat >= 6 && fat < 19) {
                        strMessage = getResources().getText(R.string.fat_result_normal).toString();
                        bgId = R.drawable.bg_dialog_normal;
                    } else if (fat >= 19 && fat < 25) {
                        strMessage = getResources().getText(R.string.fat_result_hight).toString();
                        bgId = R.drawable.bg_dialog_high;
                    } else if (fat >= 25) {
                        strMessage = getResources().getText(R.string.fat_result_toohight).toString();
                        bgId = R.drawable.bg_dialog_toohigh;
                    }
                }
                if (gender == 1) {
                    // Gender 1 uses higher cut-offs of 10, 24 and 31, so the 22.55 example falls
                    // in the normal band.
                    if (fat < 10) {
                        strMessage = getResources().getText(R.string.fat_result_low).toString();
                        bgId = R.drawable.bg_dialog_low;
                    } else if (fat >= 10 && fat < 24) {
                        strMessage = getResources().getText(R.string.fat_result_normal).toString();
                        bgId = R.drawable.bg_dialog_normal;
                    } else if (fat >= 24 && fat < 31) {
                        strMessage = getResources().getText(R.string.fat_result_hight).toString();
                        bgId = R.drawable.bg_dialog_high;
                    } else if (fat >= 31) {
                        strMessage = getResources().getText(R.string.fat_result_toohight).toString();
                        bgId = R.drawable.bg_dialog_toohigh;
                    }
                }
                //拼接成结果
                String strFat = df.format(fat) + " %";
                // Only the whole-number value is stored, and commit writes it synchronously before
                // the dialog opens.
                editor.putString("fat", sdf.format(fat));
                editor.commit();
                ResultDialog newFragment = ResultDialog.newInstance(strFat, strMessage, bgId, null);
                // Request code 123 goes with the target fragment, so the dialog can reach this
                // fragment through getTargetFragment.
                newFragment.setTargetFragment(FatFragment.this, 123);
                newFragment.show(getFragmentManager(), "dialog");
            }
        });

        linkBtn = (Button) view.findViewById(R.id.linkbtn);
        linkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("settings",
                        Context.MODE_PRIVATE);
                // "lang" is written by LangActivity. A value of 0 selects the bundled asset page;
                // 1, or the default -1 when nothing has been stored, selects the remote page.
                int language = sp.getInt("lang", -1);
                Intent i = new Intent(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                if (language == 0) {
                    bundle.putSerializable("url", "file:///android_asset/content.html");
                } else {
                    bundle.putSerializable("url", "http://baike.baidu.com/view/2352095.htm");
                }
                bundle.putSerializable("title", getResources().getText(R.string.info_fat).toString());
                bundle.putSerializable("titletext", "");
                bundle.putSerializable("content", "abc");
                bundle.putInt("page", 1);
                i.putExtras(bundle);
                getActivity().startActivity(i);
            }
        });
        return view;
    }
}
