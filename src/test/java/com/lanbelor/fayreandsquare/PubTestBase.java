/*
 * Test helpers that drive the Dashboard's navigation drawer and read or tap what a user sees in a
 * view tree. texts and rows collect the visible texts depth first. tap uses find to locate an
 * exact text, then climbs to an ancestor that takes clicks. Both tapNavigation and tap call
 * pumpFor after clicking, so the caller's next checks see the resulting screen.
 */
package com.lanbelor.fayreandsquare;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.view.custom.list.item.NavigationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Helpers of the pub finder, pub details and menu tests: the Dashboard's navigation and the texts a user sees. */
public abstract class PubTestBase extends AppTestBase {

    /** Taps the navigation entry with this label, as a user does in the drawer. */
    protected static void tapNavigation(Dashboard dashboard, String label) throws Exception {
        ListView list = (ListView) dashboard.findViewById(R.id.left_menu);
        for (int i = 0; i < list.getCount(); i++)
            if (label.equals(((NavigationItem) list.getItemAtPosition(i)).getLabel())) {
                // performItemClick needs a row view, so a fresh one is made from the adapter even
                // if the row is not laid out, and the position is passed as the id too.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                pumpFor(300);
                return;
            }
        // Reached only when no row's label equals the given one; the comparison is exact and case
        // sensitive.
        throw new AssertionError("no navigation entry " + label);
    }

    /** The texts shown in the tree, depth first. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view cuts off its whole subtree, so texts inside a GONE container are
        // never collected.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty TextViews add nothing, so a blank field leaves no empty string in the list;
        // buttons are TextViews and count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The rows of a list as they are drawn. */
    protected static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        // Every row is made fresh through getView with no recycled view, so all rows are read, not
        // only those on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /** Taps the shown text, as a user does: the click goes to the nearest view that takes clicks. */
    protected static void tap(View root, String text) throws Exception {
        // Only an exact text matches, and the first visible match in depth-first order wins.
        View view = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        if (view == null)
            throw new AssertionError("no text " + text);
        // Climbs the parents until one has a click listener, as a touch would reach it; the text
        // view itself is used when it has one.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        pumpFor(200);
    }

    /** The first shown view of the tree that matches. */
    protected static View find(View view, Predicate<View> match) {
        // As in collect, an invisible view hides its subtree, and a parent is tested before its
        // children.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (match.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * The window's root view, so searches from it cover all the window draws and not only the
     * activity's content layout.
     */
    protected static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
