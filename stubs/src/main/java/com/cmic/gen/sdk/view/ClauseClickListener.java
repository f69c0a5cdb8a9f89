// Stand-in for ClauseClickListener of the China Mobile one-click login SDK (com.cmic.gen.sdk), which no
// registry serves: a clause link tapped on the authorization page (the stand-in shows no such page).
package com.cmic.gen.sdk.view;

public interface ClauseClickListener {
    void onClauseClick(String name, String url);
}
