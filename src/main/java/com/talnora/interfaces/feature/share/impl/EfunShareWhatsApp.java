package com.talnora.interfaces.feature.share.impl;

/** WhatsApp share: the same picture-or-text share as LINE, to the WhatsApp app. */
public class EfunShareWhatsApp extends EfunShareLine {

  public EfunShareWhatsApp() {
    super("com.whatsapp", 3689);
  }
}
