/*
 * Computes body measurements for women from a height and a chosen gender, using the same pair of
 * gender buttons, the same input check and the same error toast as the weight page. Several
 * figures are derived from the height. Only the one that depends on gender, strBal, is passed to
 * the ResultDialog, together with the women_result_bal message. A link button opens WebActivity
 * with the URL chosen by the stored "lang" value and the women's info title as extras.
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

public class WomanFragment extends Fragment {

    View view;
    EditText bodyHeight;
    Button maleBtn, femaleBtn, excuteBtn, linkBtn;
    /**
     * -1 means no gender chosen and blocks the calculation; the male button sets 0 and the female
     * button sets 1.
     */
    int gender = -1;

    public static WomanFragment newInstance(String param1, String param2) {
        WomanFragment fragment = new WomanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_woman, null);

        // 提示标题
        getActivity().setTitle(R.string.woman_title);

        // 初始化控件
        bodyHeight = (EditText) view.findViewById(R.id.bodyheight);
        maleBtn = (Button) view.findViewById(R.id.fatmale);
        maleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this button active and resets the other one, so the pair behaves like a
                // radio group.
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
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).edit();

                // A non-numeric height, or no gender chosen, shows the error toast and calculates
                // nothing.
                if (!CommonHelper.isNumber(bodyHeight.getText().toString()) || gender == -1) {
                    //初始化提示栏的View
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) getActivity().findViewById(R.id.llToast));
                    TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
                    text.setText(getResources().getText(R.string.text_err));
                    //实例化Toast对象
                    Toast toast = new Toast(getActivity());
                    // Shown centred horizontally near the bottom, lifted 120 pixels from the edge.
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 120);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // "#" rounds every figure to whole centimetres, half-even, for example 81.6 to
                    // "82".
                    DecimalFormat df = new DecimalFormat("#");
                    // Parsed as a float before widening, so the height only has float precision.
                    double height = Float.parseFloat(bodyHeight.getText().toString());
                    // A height of 160 gives 160 * 0.51 = 81.6, formatted as "82 cm".
                    double qy = height * 0.51;
                    String qyText = df.format(qy) + " cm";
                    // 按性别计算结果
                    double bal;
                    String strBal = "";
                    if(gender == 0) {
                        // With gender 0 a height of 160 gives 160 / 2 - 11 = 69, shown as "69 cm";
                        // with gender 1 the branch below gives 160 / 2 - 14 = 66, shown as "66
                        // cm".
                        bal = (height / 2.0) - 11;
                        strBal = df.format(bal) + " cm";
                    }else{
                        bal = (height / 2.0) - 14;
                        strBal = df.format(bal) + " cm";
                    }
                    // For a height of 160: 160 * 0.542 = 86.72, formatted as "87 cm", and 160 *
                    // 0.32 = 51.2, formatted as "51 cm".
                    double xw = height * 0.542;
                    String xwText = df.format(xw) + " cm";
                    double tw = height * 0.32;
                    String twText = df.format(tw) + " cm";

                    String strMessage = getResources().getString(R.string.women_result_bal);
                    int bgId = R.drawable.bg_dialog_normal;
                    // The editor has had nothing put into it, so this commit leaves the stored
                    // values as they were.
                    editor.commit();
                    // Only the gender-dependent figure and its message go to the dialog, with the
                    // normal background.
                    ResultDialog newFragment = ResultDialog.newInstance(strBal, strMessage, bgId, null);
                    // Request code 123 comes back to this fragment if the dialog reports a result.
                    newFragment.setTargetFragment(WomanFragment.this, 123);
                    newFragment.show(getFragmentManager(), "dialog");
                }
            }
        });
        linkBtn = (Button)view.findViewById(R.id.linkbtn);
        linkBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // -1 is returned when "lang" was never stored, and that case takes the else
                // branch.
                int language = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("lang", -1);
                Intent i = new Intent(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                // Only a language of 0 loads the bundled asset page; every other value loads the
                // web page.
                if(language == 0) {
                    bundle.putSerializable("url", "file:///android_asset/content.html");
                }else{
                    bundle.putSerializable("url", "http://baike.baidu.com/link?url=ZzS1HMKJiUJQBeBtuVYIfmbRPiU3tqfSYj6ENX6Pjxq20PKkAJZaTIxyTqWdJ8tAdpv5DROHtoR-0Dl9tsFB5a");
                }
                bundle.putSerializable("title", getResources().getText(R.string.info_women).toString());
                bundle.putSerializable("titletext", "");
                bundle.putSerializable("content", "abc");
                // Page 4 distinguishes this screen from the weight page, which sends 2 to
                // WebActivity.
                bundle.putInt("page", 4);
                i.putExtras(bundle);
                getActivity().startActivity(i);
            }
        });

        return view;
    }
}
