/*
 * Connects DictionaryActivity's annotated fields and click handlers to the views in one layout,
 * and later undoes that. The constructor looks up each required view by id, casts it, and stores
 * it on the target. The description strings name the field or method in the error raised when a
 * view is missing. Both buttons get DebouncingOnClickListener wrappers that call the activity's
 * handlers. unbind clears the fields and listeners, and it can run only once.
 */
package com.jalnotia.englishlistening.translate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalnotia.japaneselistening.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DictionaryActivity_ViewBinding implements Unbinder {
  private DictionaryActivity target;

  /**
   * The button views are kept so that unbind can detach their listeners after the target's fields
   * are cleared.
   */
  private View viewOk;

  private View viewOpenTranslate;

  public DictionaryActivity_ViewBinding(DictionaryActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.txt_example_title, "field 'textTitle'", TextView.class);
    target.meanGoogle = Utils.findRequiredViewAsType(source, R.id.tv_result_google, "field 'meanGoogle'", TextView.class);
    target.meanYandex = Utils.findRequiredViewAsType(source, R.id.tv_result_yandex, "field 'meanYandex'", TextView.class);
    target.cardGoogle = Utils.findRequiredViewAsType(source, R.id.card_view_result_google, "field 'cardGoogle'", LinearLayout.class);
    target.cardYandex = Utils.findRequiredViewAsType(source, R.id.card_view_result_yandex, "field 'cardYandex'", LinearLayout.class);
    target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layout_no_internet, "field 'layoutNoInternet'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_dictionary_search, "field 'progressBar'", SmoothProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'OnClickOk'");
    viewOk = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap on
    // OK calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_translate, "method 'OnClickSearch'");
    viewOpenTranslate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSearch();
      }
    });
  }

  @Override
  public void unbind() {
    DictionaryActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.meanGoogle = null;
    target.meanYandex = null;
    target.cardGoogle = null;
    target.cardYandex = null;
    target.layoutNoInternet = null;
    target.progressBar = null;

    // Removing the listeners drops their references to the old target, so the views no longer call
    // into the activity.
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewOpenTranslate.setOnClickListener(null);
    viewOpenTranslate = null;
  }
}
