package com.dralavo.imgselector.filter;

import com.dralavo.imgselector.loader.LocalResource;

import java.io.Serializable;

/** Decides whether a media item found by LocalResourceLoader is offered for selection. */
public abstract class DisplayFilter implements Serializable {
    public abstract boolean display(LocalResource item);
}
