/*
 * Narrows the user list shown by a RendererAdapter to accounts whose name or email contains the
 * search text, ignoring case. The constructor takes the adapter's current element list as the full
 * set. Each Filter from getFilter matches against that set in performFiltering, then hands the
 * result to the same adapter in publishResults so the list redraws.
 */
package com.gartavia.app.screen.adapters.filters;

import android.widget.Filter;
import android.widget.Filterable;

import com.gartavia.app.model.UserAccount;
import com.gartavia.app.screen.adapters.RendererAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchContactFilter implements Filterable {

    /**
     * Each query is matched against this full list rather than the previous result, so shortening
     * a query brings rows back.
     */
    private final List<UserAccount> originUsers;

    private final RendererAdapter<UserAccount> rendererAdapter;

    public SearchContactFilter(RendererAdapter<UserAccount> rendererAdapter) {
        this.rendererAdapter = rendererAdapter;
        originUsers = this.rendererAdapter.getElements();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                final FilterResults filterResults = new FilterResults();
                List<UserAccount> filterList  = new ArrayList<UserAccount>();

                // Null or empty text skips matching and republishes the full list. Example: "ana"
                // upper-cases to "ANA" and keeps a user named "Diana", since "DIANA" contains it.
                if (constraint != null && constraint.length() != 0) {
                    filterList  = new ArrayList<UserAccount>();
                    for (final UserAccount userAccount : originUsers) {
                        if (userAccount.getName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || userAccount.getEmail().toUpperCase().contains(constraint.toString().toUpperCase()) ) {
                            filterList .add(userAccount);
                        }
                    }

                    filterResults .values = filterList;
                    filterResults .count = filterList.size();
                } else {
                    filterResults .values = originUsers;
                    filterResults .count = originUsers.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter runs performFiltering off the UI thread and calls this on it,
                // so the adapter is only changed here.
                rendererAdapter.setElements((List) results.values);
                rendererAdapter.notifyDataSetChanged();

            }
        };
    }


}
