package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.MeAdapter;
import com.solvolor.voca.R;

public class MeFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment,container,false);
        addControls(view);
        addEvents();
        return view;
    }
    ViewPager viewPager;
    Button btnUpgrade;
    TextView txtOne,txtTwo,txtThree,txtFour;
    private void addControls(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        btnUpgrade = view.findViewById(R.id.btnUpgrade);
        txtOne = view.findViewById(R.id.txtOne);
        txtTwo= view.findViewById(R.id.txtTwo);
        txtThree = view.findViewById(R.id.txtThree);
        txtFour= view.findViewById(R.id.txtFour);
        MeAdapter meAdapter = new MeAdapter(getChildFragmentManager());
        viewPager.setAdapter(meAdapter);
    }
    private void addEvents(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(position==0){
                    txtOne.setBackgroundResource(R.drawable.circle_blue);
                    txtTwo.setBackgroundResource(R.drawable.circle_gray);
                    txtThree.setBackgroundResource(R.drawable.circle_gray);
                    txtFour.setBackgroundResource(R.drawable.circle_gray);
                }
                else if(position==1){
                    txtOne.setBackgroundResource(R.drawable.circle_gray);
                    txtTwo.setBackgroundResource(R.drawable.circle_blue);
                    txtThree.setBackgroundResource(R.drawable.circle_gray);
                    txtFour.setBackgroundResource(R.drawable.circle_gray);
                }
                else if(position==2){
                    txtOne.setBackgroundResource(R.drawable.circle_gray);
                    txtTwo.setBackgroundResource(R.drawable.circle_gray);
                    txtThree.setBackgroundResource(R.drawable.circle_blue);
                    txtFour.setBackgroundResource(R.drawable.circle_gray);
                }
                else if(position==3){
                    txtOne.setBackgroundResource(R.drawable.circle_gray);
                    txtTwo.setBackgroundResource(R.drawable.circle_gray);
                    txtThree.setBackgroundResource(R.drawable.circle_gray);
                    txtFour.setBackgroundResource(R.drawable.circle_blue);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               upgradeAccount();
            }
        });
    }
    private void upgradeAccount(){

    }
}
