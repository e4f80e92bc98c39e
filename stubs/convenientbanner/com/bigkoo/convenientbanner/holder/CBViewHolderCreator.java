// Stand-in for the ConvenientBanner library's holder factory: written for this app's calls; not the library's code.
package com.bigkoo.convenientbanner.holder;

/** Gives a new holder for each page the banner builds. */
public interface CBViewHolderCreator<H> {

    H createHolder();
}
