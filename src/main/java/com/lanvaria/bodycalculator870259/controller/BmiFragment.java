/*
 * Computes body mass index from a height in centimetres and a weight, and sorts it into four
 * bands. On the execute button both fields are checked, the index is calculated and a message and
 * dialog background are chosen for its band. The rounded index is saved under "bmi" in the
 * "settings" preferences, and a ResultDialog shows it to two decimals. The link button opens
 * WebActivity with a local or web page, chosen from the stored "lang" setting.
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

public class BmiFragment extends Fragment {

    View view;
    EditText bodyHeight,bodyWeight;


    /**
     * Builds a fragment with an empty argument bundle.
     */
    public static BmiFragment newInstance(String param1, String param2) {
        BmiFragment fragment = new BmiFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public BmiFragment() {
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
        view = inflater.inflate(R.layout.fragment_bmi, null);


        // Replaces the host activity's title whenever the view is created.
        getActivity().setTitle(R.string.bmi_title);


        bodyHeight = (EditText) view.findViewById(R.id.bodyheight);
        bodyWeight = (EditText) view.findViewById(R.id.bodyweight);


        excuteBtn = (Button) view.findViewById(R.id.excute);
        excuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written through this editor unless both fields pass the check below.
                SharedPreferences pref = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                // If either field is empty or not a number, the custom toast is shown and nothing is
                // stored.
                if(!CommonHelper.isNumber(bodyHeight.getText().toString()) || !CommonHelper.isNumber(bodyWeight.getText().toString()) ){
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) getActivity().findViewById(R.id.llToast));
                    TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
                    text.setText(getResources().getText(R.string.text_err));

                    Toast toast = new Toast(getActivity());
                    // Bottom-centred toast, raised 120 pixels above the edge.
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 120);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                    return;
                }

                // Converts centimetres to metres, so 170 becomes 1.7.
                float height = Float.parseFloat(bodyHeight.getText().toString()) / 100;
                float weight = Float.parseFloat(bodyWeight.getText().toString()) ;

                // Weight over height in metres squared: 65 with 170 cm gives 65 / 2.89 ≈ 22.49. A
                // height of 0 makes the divisor 0, giving an infinite index, which lands in the
                // top band.
                float bmi = weight / (height*height);
                String strMessage = "";
                int bgId=0;
                // df keeps up to two decimals for display and sdf rounds to a whole number for
                // storage, so 22.49 shows as "22.49" and is saved as "22".
                DecimalFormat df = new DecimalFormat("#.##");
                DecimalFormat sdf = new DecimalFormat("#");
                // Bands: below 18.5 low, 18.5 up to 24 normal, 24 up to 27 high, 27 or more too
                // high. 22.49 is normal. A NaN index, from 0 weight over 0 height, matches no
                // branch and leaves an empty message and a background of 0.
                if(bmi < 18.5)
                {

                    strMessage =  getResources().getText(R.string.bmi_result_low).toString();
                    bgId = R.drawable.bg_dialog_low;
                }
                else if(bmi >= 18.5 && bmi < 24)
                {
                    strMessage =  getResources().getText(R.string.bmi_result_normal).toString();
                    bgId = R.drawable.bg_dialog_normal;
                }
                else if(bmi >= 24 && bmi < 27)
                {
                    strMessage =  getResources().getText(R.string.bmi_result_hight).toString();
                    bgId = R.drawable.bg_dialog_high;
                }
                else if(bmi >= 27)
                {
                    strMessage =  getResources().getText(R.string.bmi_result_toohight).toString();
                    bgId = R.drawable.bg_dialog_toohigh;
                }

                String strBmi = df.format(bmi);
                // Stores the whole-number text, not the shown two-decimal value. commit() finishes
                // the write before the dialog opens.
                editor.putString("bmi", sdf.format(bmi));
                editor.commit();
                ResultDialog newFragment = ResultDialog.newInstance(strBmi, strMessage, bgId, null);
                // Makes this fragment the dialog's target with request code 123, as the other
                // calculator screen does.
                newFragment.setTargetFragment(BmiFragment.this, 123);
                newFragment.show(getFragmentManager(), "dialog");

            }
        });


        linkBtn = (Button) view.findViewById(R.id.linkbtn);
        linkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // "lang" defaults to -1 when absent. Only 0 picks the bundled local page; any
                // other value picks the web page.
                int language =  getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("lang", -1);
                Intent i=new Intent(getActivity(),WebActivity.class);
                Bundle bundle = new Bundle();
                if(language == 0) bundle.putSerializable("url", "file:///android_asset/content.html");
                else bundle.putSerializable("url", "http://baike.baidu.com/link?url=gj_AuCSObpLpaO3OYjA_G8eJrqZZf9XPlnJxbqY-G9gBMyMcEbE6LJc8SHACTdSG");
                bundle.putSerializable("title", getResources().getText(R.string.info_bmi).toString());
                bundle.putSerializable("titletext", "");
                bundle.putSerializable("content", "abc");
                // Page number 0 identifies this screen to WebActivity.
                bundle.putInt("page", 0);
                i.putExtras(bundle);
                getActivity().startActivity(i);
            }
        });
        return view;
    }



    /**
     * Assigned in onCreateView before any listener can run.
     */
    Button excuteBtn, linkBtn;

}
