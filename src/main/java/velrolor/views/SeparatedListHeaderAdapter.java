/*
 * Shows a list of plain strings, one row each, by inflating the given layout and writing the
 * string into its first child.
 */
package velrolor.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SeparatedListHeaderAdapter extends BaseAdapter {
	/**
	 * Each instance keeps its own list and inflater.
	 */
	private ArrayList<String> data;
	  private LayoutInflater inflater = null;
	  private int mLayoutResource;
	  
	  public SeparatedListHeaderAdapter(Context context, int layoutResource) {
		  mLayoutResource = layoutResource;
		  data = new ArrayList<String>();
		  inflater = (LayoutInflater) 
				  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	    
		@Override
	    public int getCount() {
			return data.size();
	    }
	    
	    @Override
	    public Object getItem(int position) {
	        return data.get(position);
	    }
	    
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    /**
	     * Observers are not notified; call notifyDataSetChanged after adding.
	     */
	    public void add(String string) {
	        data.add(string);
	    }
	    
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View vi = convertView;
	        // The layout root must be a LinearLayout whose first child is a TextView. With no
	        // parent passed, the root's layout params are ignored, and a position past the data
	        // returns the view unchanged.
	        if (vi == null)
	            vi = inflater.inflate(mLayoutResource, null);
	        
	        if (data.isEmpty() || data.size() <= position) return vi;
	        LinearLayout layout = (LinearLayout) vi;
	        TextView view = (TextView) layout.getChildAt(0);
	        view.setText(data.get(position));
	        return vi;
	    }
}
