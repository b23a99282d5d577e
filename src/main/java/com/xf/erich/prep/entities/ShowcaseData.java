/*
 * Read-only pairing of a showcase target with the text shown for it.
 */
package com.xf.erich.prep.entities;

import com.github.amlcurran.showcaseview.targets.Target;

public class ShowcaseData {
  private Target target;
  private String content;

  public ShowcaseData(Target target, String content) {
    this.target = target;
    this.content = content;
  }

  public Target getTarget() {
    return target;
  }

  public String getContent() {
    return content;
  }
}
