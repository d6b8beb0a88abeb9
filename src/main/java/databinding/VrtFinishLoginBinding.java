/*
 * Holds typed references to the vrt_finish_login layout: a FrameLayout root with a Button under id
 * cancel_button, two ProgressBars under ids loader and progressBar, and a WebView under id
 * web_view. Both inflate overloads end in bind, which looks the four views up in that order and
 * returns a binding only when all are present. Otherwise it throws NullPointerException with the
 * resource name of the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import login.R;

/**
 * Typed references to the views of vrt_finish_login; made by bind only once every view is there.
 */
public final class VrtFinishLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  private VrtFinishLoginBinding(@NonNull FrameLayout rootView, @NonNull Button cancelButton, @NonNull ProgressBar loader, @NonNull ProgressBar progressBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.loader = loader;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VrtFinishLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VrtFinishLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps root the layout's own root for bind; attachToParent true adds it
    // afterwards and then requires a non-null parent.
    View root = inflater.inflate(R.layout.vrt_finish_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VrtFinishLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new VrtFinishLoginBinding((FrameLayout) rootView, cancelButton, loader, progressBar, webView);
    }
    // id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
