/*
 * Hosts ListBuddiesFragment as the whole content view and adds two menu items that start the
 * favourites and posts screens. The fragment is added only on a fresh start. After a recreation
 * the fragment manager restores the one it already holds, so adding it again would stack a second
 * copy.
 */
package com.raldera.hairstyles;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: the home screen's lists, with the favourites and my posts screens in its menu.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These two ids must stay distinct, because onOptionsItemSelected tells the items apart by
     * them alone.
     */
    private static final int FAVOURITES = 1;
    private static final int MY_POSTS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ListBuddiesFragment.newInstance(true))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, FAVOURITES, Menu.NONE, R.string.favourites);
        menu.add(Menu.NONE, MY_POSTS, Menu.NONE, R.string.my_posts);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == FAVOURITES) {
            startActivity(new Intent(this, AddToList.class));
        } else if (item.getItemId() == MY_POSTS) {
            startActivity(new Intent(this, MyPost.class));
        } else {
            // Any other item falls through to the default handling, which reports whether the item
            // was consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
