/*
 * Lists purchasable token products, one cell per SkuDetails showing a coin-count label and the
 * store price. getView builds each cell from the array held here. getFormattedText turns the
 * leading number in the product description into the label text.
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

public class YoTokensAdapter extends ArrayAdapter<SkuDetails> {
    private final Context context;
    private final SkuDetails[] values;

    public YoTokensAdapter(Context context, SkuDetails[] values) {
        // The -1 layout id is never used for inflating, because getView builds every cell itself.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        // A fresh cell is inflated on every call, and convertView is never reused.
        view = LayoutInflater.from(context).inflate(R.layout.cell_token, parent, false);
        if (values == null || values.length == 0) {
            return view;
        }

        TextView textView = view.findViewById(R.id.frg_tokens_list_item_text);
        TextView priceText = view.findViewById(R.id.frg_tokens_list_price_text);

        textView.setText(getFormattedText(values[position]));
        priceText.setText(values[position].getPrice());

        return view;
    }

    public SkuDetails[] getValues() {
        return values;
    }

    private String getFormattedText(SkuDetails details){
        // The coin count is the first whitespace-separated word, so "50 coins" gives 50. A
        // description with leading whitespace, or one that does not start with digits, logs the
        // parse error and shows 0.
        String[] descriptionInWords = details.getDescription().split("\\s+");
        String coinsStr = descriptionInWords.length > 0 ? descriptionInWords[0] : "0";
        int coins = 0;

        try {
            coins = Integer.parseInt(coinsStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return context.getString(R.string.token_coins_duration, coins);

    }
}
