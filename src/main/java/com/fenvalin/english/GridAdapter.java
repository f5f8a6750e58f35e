/*
 * Supplies the main screen's grid cells from two parallel arrays, a label and an image resource
 * per position, and turns a tap on a cell into navigation. Each click handler writes the topic
 * chosen for its position into the static clsData.SELECTED_CHUDE and then starts CategoryActivity
 * or LearningActivity. The Intent carries no extras, so the selection travels only through that
 * static field. Label and image at the same index belong to the same cell, and the switch in the
 * handler relies on that same order.
 */
package com.fenvalin.english;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GridAdapter extends BaseAdapter
{
    /**
     * Cell labels; their length alone sets how many cells the grid has.
     */
    String [] result;
    /**
     * The MainActivity passed to the constructor; it is kept so the click handler can start the
     * next screen from an Activity.
     */
    Context context;
    /**
     * Image resource ids, read at the same index as result.
     */
    int [] imageId;
    /**
     * Each GridAdapter keeps its own inflater, so no finished screen is held after it.
     */
    private LayoutInflater inflater=null;
    /**
     * Both arrays are kept as the given references, so later changes to them show up in the next
     * getView calls.
     */
    public GridAdapter(MainActivity mainActivity, String[] prgmNameList, int[] prgmImages)
    {
        result=prgmNameList;
        context=mainActivity;
        imageId=prgmImages;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount()
    {
        // imageId is not checked here, so it must hold at least as many entries as result. With 17
        // labels and 16 images, getView for position 16 throws ArrayIndexOutOfBoundsException.
        return result.length;
    }
    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, boxed as an Integer, not the label at that position.
        return position;
    }
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    /**
     * Groups the two views of one cell so getView can fill them together.
     */
    public class Holder
    {
        TextView tv;
        ImageView img;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new holder is made on every call and is not attached to the row, so it lives only for
        // this call.
        Holder holder=new Holder();
        View rowView;
        // convertView is never used, so every call inflates a fresh row, and each row gets its own
        // click listener below.
        rowView = inflater.inflate(R.layout.grid_view, null);
        holder.tv=rowView.findViewById(R.id.moronglist_textview);
        holder.img=rowView.findViewById(R.id.moronglist_image);
        // Label and image come from the same index, which is what keeps the two arrays paired.
        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);

        // The listener captures the final position of this call, which is what the switch below
        // tests when the cell is tapped.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default for any position the switch does not list.
                String screen = "CATEGORY";
                // The grid order decides the topic. Positions 0 to 15 open CategoryActivity and 16
                // opens LearningActivity. Any other position leaves SELECTED_CHUDE unchanged and
                // still opens CategoryActivity, because screen starts as "CATEGORY". Reordering the
                // name and image arrays must be matched here.
                switch (position){
                    case 0:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.THUONGDUNG.toString();
                        screen = "CATEGORY";
                        break;
                    case 1:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.YEUTHICH.toString();
                        screen = "CATEGORY";
                        break;
                    case 2:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.CHAOHOI.toString();
                        screen = "CATEGORY";
                        break;
                    case 3:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.GIAOTIEP.toString();
                        screen = "CATEGORY";
                        break;
                    case 4:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.KETBAN.toString();
                        screen = "CATEGORY";
                        break;
                    case 5:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.SUCKHOE.toString();
                        screen = "CATEGORY";
                        break;
                    case 6:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.VIECLAM.toString();
                        screen = "CATEGORY";
                        break;
                    case 7:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.MUASAM.toString();
                        screen = "CATEGORY";
                        break;
                    case 8:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.ANUONG.toString();
                        screen = "CATEGORY";
                        break;
                    case 9:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.GIAITRI.toString();
                        screen = "CATEGORY";
                        break;
                    case 10:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.DIADIEM.toString();
                        screen = "CATEGORY";
                        break;
                    case 11:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.DULICH.toString();
                        screen = "CATEGORY";
                        break;
                    case 12:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.THOITIET.toString();
                        screen = "CATEGORY";
                        break;
                    case 13:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.NHAO.toString();
                        screen = "CATEGORY";
                        break;
                    case 14:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.CONSO.toString();
                        screen = "CATEGORY";
                        break;
                    case 15:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.THOIGIAN.toString();
                        screen = "CATEGORY";
                        break;
                    case 16:
                        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.HOITHOAI.toString();
                        screen = "LEARNING";
                        break;
                }
                Intent intent;
                // Only case 16 changes screen, so every other position lands here.
                if(screen.equals("CATEGORY")) intent = new Intent(context,CategoryActivity.class);
                else intent = new Intent(context,LearningActivity.class);

                // context is the MainActivity from the constructor, so the new screen is launched
                // from an Activity.
                context.startActivity(intent);
            }
        });
        return rowView;
    }
}
