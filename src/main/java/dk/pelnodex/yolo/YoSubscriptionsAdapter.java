/*
 * Shows subscription details in the token row layout, one row per array element, with each row
 * holding its description and price. getValues returns the same array the adapter was built with,
 * so a caller can map a row position to its SkuDetails.
 */
package dk.pelnodex.yolo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

/**
 * ArrayAdapter over subscription details: each row shows the subscription's description and
 * price, in the same row layout as YoTokensAdapter.
 */
public class YoSubscriptionsAdapter extends ArrayAdapter<SkuDetails> {
    private final Context context;
    private final SkuDetails[] values;

    public YoSubscriptionsAdapter(Context context, SkuDetails[] values) {
        // The -1 layout id is never used, because getView inflates its own row layout.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_token, parent, false);

        TextView textView = view.findViewById(R.id.frg_tokens_list_item_text);
        TextView priceText = view.findViewById(R.id.frg_tokens_list_price_text);

        textView.setText(values[position].getDescription());
        priceText.setText(values[position].getPrice());

        return view;
    }

    public SkuDetails[] getValues() {
        return values;
    }
}
