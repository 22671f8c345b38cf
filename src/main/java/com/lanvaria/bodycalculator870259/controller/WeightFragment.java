/*
 * Computes a standard weight from height and gender. Two buttons act as a radio pair: each one
 * sets gender and swaps the drawables and text colours of both buttons. The calculate button
 * checks the input and applies a formula that depends on gender. It stores the whole-number result
 * under "weight" in the "settings" preferences, where MainFragment reads it back, and shows the
 * two-decimal result in a ResultDialog. A link button opens WebActivity with a URL chosen by the
 * stored "lang" value, plus a title and page number passed as extras.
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

public class WeightFragment extends Fragment {

    View view;
    EditText bodyHeight;
    Button maleBtn, femaleBtn, excuteBtn, linkBtn;
    /**
     * -1 means no gender chosen yet and blocks the calculation; the male button sets 0 and the
     * female button sets 1.
     */
    int gender = -1;

    public static WeightFragment newInstance(String param1, String param2) {
        WeightFragment fragment = new WeightFragment();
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
        view = inflater.inflate(R.layout.fragment_weight, null);

        // 提示标题
        getActivity().setTitle(R.string.weight_title);

        // 初始化控件
        bodyHeight = (EditText) view.findViewById(R.id.bodyheight);
        maleBtn = (Button) view.findViewById(R.id.fatmale);
        maleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this button active and resets the other one, so only one of the pair ever
                // looks selected.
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

                // A non-numeric height, or no gender chosen, shows the error toast instead of a
                // result.
                if (!CommonHelper.isNumber(bodyHeight.getText().toString()) || gender == -1) {
                    //初始化提示栏的View
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) getActivity().findViewById(R.id.llToast));
                    TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
                    text.setText(getResources().getText(R.string.text_err));
                    //实例化Toast对象
                    Toast toast = new Toast(getActivity());
                    // Centred horizontally near the bottom, lifted 120 pixels from the edge.
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 120);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // The text is parsed as a float and then widened, so the height only has float
                    // precision.
                    double height = Float.parseFloat(bodyHeight.getText().toString());
                    // df keeps up to two decimals for the dialog; sdf keeps a whole number for the
                    // stored value.
                    DecimalFormat df = new DecimalFormat("#.##");
                    DecimalFormat sdf = new DecimalFormat("#");
                    double weight = 0;
                    if (gender == 0) {
                        // Male formula: a height of 170 gives (170 - 80) * 0.70 = 63, shown as "63
                        // kg"; the female formula gives (170 - 70) * 0.60 = 60 for the same
                        // height.
                        weight = (height - 80.00) * 0.70;
                    } else {
                        weight = (height - 70.00) * 0.60;
                    }

                    String strMessage = getResources().getText(R.string.weight_result).toString();
                    int bgId = R.drawable.bg_dialog_normal;
                    String strWeight = df.format(weight) + " kg";
                    // DecimalFormat rounds half-even by default, so a result of 62.5 is stored as
                    // "62".
                    editor.putString("weight", sdf.format(weight));
                    // commit writes synchronously, so the home screen sees the new value the next
                    // time it builds its view.
                    editor.commit();
                    ResultDialog newFragment = ResultDialog.newInstance(strWeight, strMessage, bgId, null);
                    // Request code 123 comes back to this fragment if the dialog reports a result.
                    newFragment.setTargetFragment(WeightFragment.this, 123);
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
                if(language == 0) {
                    // Only a language of 0 loads the bundled asset page; every other value loads
                    // the web page.
                    bundle.putSerializable("url", "file:///android_asset/content.html");
                }else{
                    bundle.putSerializable("url", "http://baike.baidu.com/link?url=ZzS1HMKJiUJQBeBtuVYIfmbRPiU3tqfSYj6ENX6Pjxq20PKkAJZaTIxyTqWdJ8tAdpv5DROHtoR-0Dl9tsFB5a");
                }
                bundle.putSerializable("title", getResources().getText(R.string.info_weight).toString());
                bundle.putSerializable("titletext", "");
                bundle.putSerializable("content", "abc");
                // WebActivity receives page 2 from this screen and page 4 from WomanFragment.
                bundle.putInt("page", 2);
                i.putExtras(bundle);
                getActivity().startActivity(i);
            }
        });

        return view;
    }
}
