/*
 * ButterKnife view binder for MainScreenActivity: bind casts the target to that activity and
 * passes it, with the finder and source, to a new MainScreenBinder, which it returns as the
 * Unbinder.
 */
package com.telvero.lockscreen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainScreenActivity_ViewBinder implements ViewBinder {
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (MainScreenActivity) target, source);
  }

  public Unbinder createUnbinder(Finder finder, MainScreenActivity target, Object source) {
    return new MainScreenBinder<>(target, finder, source);
  }
}
