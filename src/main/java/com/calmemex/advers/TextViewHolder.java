/*
 * Holds direct references to the child views of one list row, so adapter code can set text,
 * images, the switch and the delete button without searching the view tree on each bind.
 */
package com.calmemex.advers;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TextViewHolder extends RecyclerView.ViewHolder
{
	public LinearLayout layout;

	public TextView text_temp;
	public TextView text_name;
	public TextView text_state;
	public TextView text_gsm;
	public ImageView image_state;
	public ImageView image_state1;
	public ImageView image_state2;
	public ImageView image_state3;
	public Switch switch_state;
	public ImageButton button_delete;
	
	public TextViewHolder(View view, boolean idx)
	{
		super(view);

		// Each lookup runs once, when the holder is created; an id absent from this row's layout
		// leaves its field null, so binding code must touch only views the row inflated.
		layout = view.findViewById(R.id.layout);
		text_temp = view.findViewById(R.id.text_temp);
		text_name = view.findViewById(R.id.text_name);
		text_state = view.findViewById(R.id.text_state);
		text_gsm = view.findViewById(R.id.text_gsm);
		image_state = view.findViewById(R.id.image_state);
		image_state1 = view.findViewById(R.id.image_state1);
		image_state2 = view.findViewById(R.id.image_state2);
		image_state3 = view.findViewById(R.id.image_state3);
		switch_state = view.findViewById(R.id.switch_state);
		button_delete = view.findViewById(R.id.button_delete);
	}
}
