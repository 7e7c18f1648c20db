/*
 * A data track owned by this side that must be disposed, built from Options holding only a name.
 */
package org.belrotra.media.sdk;

public interface LocalDataTrack extends DataTrack {

  class Options {
    private String name;

    public Options(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  void dispose();

}
