/*
 * Lists library categories, each row holding a title, a course count, a "view all" link and a
 * nested RecyclerView of that category's courses. On every bind, getView parses the category's
 * JSON course array into a fresh list of course models, then gives the nested list a new
 * LibraryCourseAdapter over that list. Rows alternate by position: even rows use a one-row
 * horizontal list and odd rows a two-row horizontal grid, each with its own row and card layout.
 * The "view all" link opens the category screen with the category's link and a fixed "vocabulary"
 * type.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.LibraryCourseCateModel;
import com.solvolor.voca.BaseModel.LibraryCourseModel;
import com.solvolor.voca.Controller.LibraryActivity.LibraryCateActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCourseCateAdapter extends ArrayAdapter<LibraryCourseCateModel> {

    Activity mActivity;
    ArrayList<LibraryCourseCateModel> arrListCourseCate;
    int resource;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;
    /**
     * Holds the most recently parsed course list. It is replaced, not cleared, on every bind, so
     * adapters created for earlier rows keep their own lists.
     */
    ArrayList<LibraryCourseModel> arrayListProducts;

    public LibraryCourseCateAdapter(Activity context, int rs, ArrayList<LibraryCourseCateModel> objects) {
        super(context, rs, objects);

        mActivity = context;
        arrListCourseCate = objects;
        this.resource = rs;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
        arrayListProducts = new ArrayList<>();
    }

    public int getItemViewType(int pos) {
        return super.getItemViewType(pos);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        final ViewHolder viewHolder;
        // Even rows use a horizontal list, odd rows a two-row horizontal grid
        int type = position%2;
        LibraryCourseCateModel courseModel = arrListCourseCate.get(position);

        // Every call inflates a new row from the layout matching the position's parity, so each
        // row's layout always matches its type.
        if(type == 0){
            // Get a new instance of the row layout view
            rowView = LayoutInflater.from(mActivity).inflate(R.layout.library_course_cate_item, parent, false);

            //Hold the view object in an viewHolder object
            viewHolder = new ViewHolder();


            viewHolder.tvCateName = (TextView) rowView.findViewById(R.id.tvCateName);
            viewHolder.tvViewAll = (TextView) rowView.findViewById(R.id.tvViewAll);
            viewHolder.tvCourseQuantity = (TextView) rowView.findViewById(R.id.tvCourseQuantity);
            viewHolder.rcCourse = (RecyclerView) rowView.findViewById(R.id.rcCourse);

            rowView.setTag(viewHolder);
        } else {
            // Get a new instance of the row layout view
            rowView = LayoutInflater.from(mActivity).inflate(R.layout.library_course_cate_item_2, parent, false);

            //Hold the view object in an viewHolder object
            viewHolder = new ViewHolder();

            viewHolder.tvCateName = (TextView) rowView.findViewById(R.id.tvCateName);
            viewHolder.tvViewAll = (TextView) rowView.findViewById(R.id.tvViewAll);
            viewHolder.tvCourseQuantity = (TextView) rowView.findViewById(R.id.tvCourseQuantity);
            viewHolder.rcCourse = (RecyclerView) rowView.findViewById(R.id.rcCourse);

            rowView.setTag(viewHolder);
        }

        viewHolder.tvCateName.setText(courseModel.getName());
        viewHolder.tvCourseQuantity.setText(courseModel.getCourseQuantity() + " khóa học");
        // Must run before the size check and adapter creation below, since both read the field it
        // replaces.
        updateArrayListProducts(courseModel.getArrayListProducts());

        // A category with no courses gets no new adapter or layout manager.
        if(arrayListProducts.size()>0){
            LibraryCourseAdapter rcvAdapter;
            LinearLayoutManager llm;
            if(type ==0){
                // The new list object from the parse above is passed in; clearing and refilling
                // one shared list instead would make every row show the last category's courses.
                rcvAdapter = new LibraryCourseAdapter(mActivity,arrayListProducts,R.layout.library_course_item);
                llm = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
                viewHolder.rcCourse.setHasFixedSize(true);
                // Keeps up to 20 off-screen course cards ready so they can be scrolled back
                // without rebinding.
                viewHolder.rcCourse.setItemViewCacheSize(20);
                viewHolder.rcCourse.setDrawingCacheEnabled(true);
                viewHolder.rcCourse.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                viewHolder.rcCourse.setLayoutManager(llm);
                viewHolder.rcCourse.setAdapter(rcvAdapter);
            }else{
                rcvAdapter = new LibraryCourseAdapter(mActivity,arrayListProducts,R.layout.library_course_item_2);
                // A span count of 2 with horizontal orientation lays the cards out in two rows
                // that scroll sideways; for example, 5 courses fill 3 columns.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity,2,LinearLayoutManager.HORIZONTAL, false);

                viewHolder.rcCourse.setHasFixedSize(true);
                viewHolder.rcCourse.setItemViewCacheSize(20);
                viewHolder.rcCourse.setDrawingCacheEnabled(true);
                viewHolder.rcCourse.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                viewHolder.rcCourse.setLayoutManager(gridLayoutManager);
                viewHolder.rcCourse.setAdapter(rcvAdapter);
            }
        }
        addEvents(viewHolder,courseModel,position);
        return rowView;
    }
    /**
     * Attaches the "view all" handler on every bind, replacing any handler the row already had.
     */
    private void addEvents(ViewHolder viewHolder, final LibraryCourseCateModel libraryCourseCateModel, int position) {
        viewHolder.tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, LibraryCateActivity.class);
                intent.putExtra("link", libraryCourseCateModel.getLink());
                // The type extra is always "vocabulary", whatever the category.
                intent.putExtra("type", "vocabulary");
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                mActivity.startActivity(intent, bundle);
            }
        });
    }

    /**
     * Holds one row's views; both row layouts supply the same four ids, so one holder type serves
     * both.
     */
    public static class ViewHolder {
        TextView tvCateName,tvCourseQuantity,tvViewAll;
        RecyclerView rcCourse;
    }

    /**
     * Builds a fresh list with one model per JSON object, setting only the fields whose keys are
     * present. An empty array yields an empty list. A JSONException, such as a value of the wrong
     * type, stops parsing, logs the error and keeps the models already added.
     */
    private void updateArrayListProducts(JSONArray listData) {
        arrayListProducts = new ArrayList<>();
        try {
            if (listData.length() > 0) {
                for (int i = 0; i < listData.length(); i++) {
                    JSONObject obj = listData.getJSONObject(i);

                    LibraryCourseModel model = new LibraryCourseModel();

                    if(obj.has("name")){
                        model.setName(obj.getString("name"));
                    }
                    if(obj.has("parent_id")){
                        model.setParentId(obj.getString("parent_id"));
                    }
                    if(obj.has("quantity")){
                        model.setQuantity(obj.getInt("quantity"));
                    }
                    if(obj.has("learning_quantity")){
                        model.setLearningQuantity(obj.getInt("learning_quantity"));
                    }
                    if(obj.has("learning")){
                        model.setLearning(obj.getBoolean("learning"));
                    }
                    if(obj.has("image")){
                        model.setImage(obj.getString("image"));
                    }
                    if(obj.has("free")){
                        model.setFree(obj.getBoolean("free"));
                    }
                    if(obj.has("levels")){
                        // getString returns the value's text whether "levels" holds a JSON array
                        // or a string containing one, and that text is then parsed as a JSONArray.
                        JSONArray levelsArray = new JSONArray(obj.getString("levels"));
                        String levels[] = new String[levelsArray.length()];
                        for(int j = 0;j<levelsArray.length();j++){
                            levels[j]=levelsArray.getString(j);
                        }
                        model.setLevels(levels);
                    }
                    arrayListProducts.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
