/*
 * Follows the brand-group entry from the home screen to the brand list and into one brand's goods
 * grid. It checks the first brand's name, item count, title and discount against the test server's
 * data.
 */
package com.bravelix.taoapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.activity.brandgroup.BrandActivity;
import com.bravelix.taoapp.activity.brandgroup.SingleBrandGroupActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

public class BrandTest extends AppTestBase {

    @Test
    public void brandGroupListsBrandsAndOpensOne() {
        MainActivity main = startApp();
        // The entry is clicked only once it has a listener; a click before that starts nothing,
        // and next would fail.
        waitFor(() -> main.findViewById(R.id.vBrandGroup).hasOnClickListeners());
        click(main, R.id.vBrandGroup);
        BrandActivity brands = next(main, BrandActivity.class);
        ListView list = refreshList(brands.getWindow().getDecorView());
        int headers = list.getHeaderViewsCount();
        waitFor(() -> rows(list) == 2);
        // Adapter positions count header views, so the first brand sits at position headers.
        // getView builds a fresh row for it.
        View row = list.getAdapter().getView(headers, null, list);
        assertEquals("花语女装", ((TextView) row.findViewById(R.id.textViewbrandname)).getText().toString());
        assertEquals("共3款", ((TextView) row.findViewById(R.id.textViewcount)).getText().toString());

        // Passes that same header-offset position, with id 0, as a real tap on the first brand
        // would.
        list.performItemClick(row, headers, 0);
        SingleBrandGroupActivity brand = next(brands, SingleBrandGroupActivity.class);
        waitFor(() -> ((PullToRefreshGridView) brand.findViewById(R.id.singlebrandGoods)).getRefreshableView().getAdapter().getCount() == 3);
        assertEquals("花语女装", text(brand, R.id.textViewtitle));
        assertEquals("3.5", text(brand, R.id.txBrandZhe));
    }
}
