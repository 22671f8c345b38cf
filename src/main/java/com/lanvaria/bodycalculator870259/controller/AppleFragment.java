/*
 * Classifies one body measurement into three bands using separate cut-offs for each sex. The sex
 * comes from two buttons styled as a radio pair, and the choice is kept in the gender field
 * between clicks. On the execute button the measurement is checked, classified and saved rounded
 * to a whole number under "bal" in the "settings" preferences. It is then shown to two decimals in
 * a ResultDialog whose message and background depend on the band. The link button opens
 * WebActivity with a page chosen from the stored "lang" setting.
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

/**
 * Holds the input views and the sex choice; all listeners are wired in onCreateView.
 */
public class AppleFragment extends Fragment {

    View view;
    EditText bodyBreadth;
    Button maleBtn, femaleBtn;
    /**
     * -1 means no sex chosen yet, 0 is set by the male button and 1 by the female button; the
     * execute button refuses to run while it is still -1.
     */
    int gender = -1;
    /**
     * Builds a fragment with an empty argument bundle.
     */
    public static AppleFragment newInstance(String param1, String param2) {
        AppleFragment fragment = new AppleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AppleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_apple, null);


        // Replaces the host activity's title each time the view is created.
        getActivity().setTitle(R.string.apple_title);


        bodyBreadth = (EditText) view.findViewById(R.id.bodybreadth);



        maleBtn = (Button) view.findViewById(R.id.fatmale);
        // Styles male as active and female as normal so the pair acts as one choice; femaleBtn is
        // assigned below, and listeners only run after onCreateView returns, so it is set by the
        // first click.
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
        // Mirror of the male listener: activates the right-hand style and resets the left button
        // to normal.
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
                // The preferences are opened before validation, but the commit is only reached on
                // valid input, so a rejected click writes nothing.
                SharedPreferences pref = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                // If the text is empty or not a number, or no sex is chosen, a short custom toast is
                // shown and nothing is stored.
                if(!CommonHelper.isNumber(bodyBreadth.getText().toString()) || gender == -1){
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) getActivity().findViewById(R.id.llToast));
                    TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
                    text.setText(getResources().getText(R.string.text_err));

                    Toast toast = new Toast(getActivity());
                    // Places the toast at the bottom, centred horizontally, lifted 120 pixels
                    // above the edge.
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 120);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                    return;
                }

                // The text is parsed as a float and then widened.
                double breadth = Float.parseFloat(bodyBreadth.getText().toString());



                // df keeps up to two decimals and sdf none, so 84.567 shows as "84.57" in the
                // dialog but is stored as "85".
                DecimalFormat df = new DecimalFormat("#.##");
                DecimalFormat sdf = new DecimalFormat("#");
                String strMessage = "";
                int bgId=0;

                // Male bands: below 85 normal, 85 up to but not including 93 high, 93 or more too
                // high. For example, 90 gives the high message with the high background.
                if(gender == 0){
                    if(breadth < 85)
                    {
                        strMessage = getResources().getText(R.string.bal_result_normal).toString();
                        bgId = R.drawable.bg_dialog_normal;
                    }
                    else if(breadth >= 85 && breadth < 93 )
                    {
                        strMessage = getResources().getText(R.string.bal_result_hight).toString();
                        bgId = R.drawable.bg_dialog_high;
                    }
                    else if(breadth >= 93 )
                    {
                        strMessage = getResources().getText(R.string.bal_result_toohight).toString();
                        bgId = R.drawable.bg_dialog_toohigh;
                    }
                }
                else{
                    // Any gender other than 0 reaches here, which after validation means 1. The
                    // female cut-offs are lower, at 80 and 85, so 90 falls in the too-high band
                    // here although it is only high for a male.
                    if(breadth < 80)
                    {
                        strMessage = getResources().getText(R.string.bal_result_normal).toString();
                        bgId = R.drawable.bg_dialog_normal;
                    }
                    else if(breadth >= 80 && breadth < 85)
                    {
                        strMessage = getResources().getText(R.string.bal_result_hight).toString();
                        bgId = R.drawable.bg_dialog_high;
                    }
                    else if(breadth >= 85)
                    {
                        strMessage = getResources().getText(R.string.bal_result_toohight).toString();
                        bgId = R.drawable.bg_dialog_toohigh;
                    }
                }
                String strBreadth = df.format(breadth);

                // Stores the whole-number text, not the two-decimal text shown in the dialog.
                // commit() writes synchronously before the dialog appears.
                editor.putString("bal", sdf.format(breadth));
                editor.commit();
                // The dialog gets the formatted value, the band message and the band background
                // resource.
                ResultDialog newFragment = ResultDialog.newInstance(strBreadth, strMessage, bgId, null);
                // Makes this fragment the dialog's target with request code 123, the same code the
                // BMI screen uses.
                newFragment.setTargetFragment(AppleFragment.this, 123);
                newFragment.show(getFragmentManager(), "dialog");

            }
        });

        linkBtn = (Button) view.findViewById(R.id.linkbtn);
        linkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing "lang" reads as -1. Only 0 selects the bundled local page; every other
                // value, including the default, selects the web page.
                int language =  getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("lang", -1);
                Intent i=new Intent(getActivity(),WebActivity.class);
                Bundle bundle = new Bundle();
                if(language == 0) bundle.putSerializable("url", "file:///android_asset/content.html");
                else bundle.putSerializable("url", "http://baike.baidu.com/link?url=2oVzXFc2_FAYuZTjpqp8OSA8gCkHJWZ5kdL5bGp_-7yuNF71DeiWcVobTVNf5qGC7H7oA0abxb-HHpRoZbchTK");
                bundle.putSerializable("title", getResources().getText(R.string.info_apple).toString());
                bundle.putSerializable("titletext", "");
                bundle.putSerializable("content", "abc");
                // Page number 5 identifies this screen to WebActivity; the BMI screen sends 0.
                bundle.putInt("page", 5);
                i.putExtras(bundle);
                getActivity().startActivity(i);
            }
        });
        return view;
    }

    /**
     * Declared after onCreateView but assigned inside it, before any click can use them.
     */
    Button excuteBtn, linkBtn;


}
