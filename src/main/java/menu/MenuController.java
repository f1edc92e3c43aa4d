/*
 * Finds the side menu view and sets the given drawable as the toolbar's navigation icon; attach
 * must run before the state methods, which otherwise meet a null menu.
 */
package menu;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.japaneselistening.R;

/** Shows and hides the side menu R.id.menu, opened from the toolbar's navigation icon. */
public class MenuController {
    private View menu;

    public void attach(View root, ToolbarMenuView toolbarMenu) {
        menu = root.findViewById(R.id.menu);
        ((Toolbar) root.findViewById(toolbarMenu.getToolbarResId())).setNavigationIcon(toolbarMenu);
    }

    /** True while the menu is open. */
    public boolean getMenuState() {
        return menu.getVisibility() == View.VISIBLE;
    }

    /** Given the state the menu is in, moves it to the other one. */
    public void setMenuState(boolean open) {
        // Passing true hides the menu and false shows it.
        menu.setVisibility(open ? View.GONE : View.VISIBLE);
    }
}
