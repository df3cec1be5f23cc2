/*
 * Shows one grid cell per sign, taking each cell's date text, name, Hindi name and icon from four
 * arrays that share the same index. Each inflated cell gets a view holder that looks up its four
 * views once. Binding later copies the values at the cell's position into those views. The item
 * count comes from the dates array alone, so the other three arrays must be at least as long, or
 * binding will go past their ends.
 */
package com.zenbevel.zenbevel.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbevel.zenbevel.R;

public class HoroscopeGridAdapter extends RecyclerView.Adapter<HoroscopeGridAdapter.HoroscopeGridViewHolder> {
    private String[] grid_names,grid_dates,grid_names_hindi;
    private int[] grid_drawables;
    /**
     * Keeps references to the caller's arrays; indices must line up across all four arrays.
     */
    public HoroscopeGridAdapter(String[] grid_names,String[] grid_names_hindi,String[] grid_dates,int[] grid_drawables){
        this.grid_names = grid_names;
        this.grid_names_hindi = grid_names_hindi;
        this.grid_dates = grid_dates;
        this.grid_drawables = grid_drawables;
    }
    @Override
    public HoroscopeGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.horoscpoe_grid_item, parent, false);
        return new HoroscopeGridViewHolder(v);

    }
    protected class HoroscopeGridViewHolder extends RecyclerView.ViewHolder{
        private TextView name,name_hindi,date;
        private ImageButton sign;
        public HoroscopeGridViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.horoscope_grid_item_dates);
            name = itemView.findViewById(R.id.horoscope_grid_item_name);
            name_hindi = itemView.findViewById(R.id.horoscope_grid_item_name_hindi);
            sign = itemView.findViewById(R.id.horoscope_grid_item_icon);
        }
        public void setData(String d,String n, String nh,int s){
            date.setText(d);
            name.setText(n);
            // The Hindi name is wrapped in parentheses, so a value nh is shown as "(nh)".
            name_hindi.setText(String.format("(%s)", nh));
            sign.setImageResource(s);
        }
    }

    @Override
    public void onBindViewHolder(HoroscopeGridViewHolder holder, int position) {
        holder.setData(grid_dates[position],grid_names[position],grid_names_hindi[position],grid_drawables[position]);
    }

    @Override
    public int getItemCount() {
        // Uses the dates array length as the cell count for all four arrays.
        return grid_dates.length;
    }
}
