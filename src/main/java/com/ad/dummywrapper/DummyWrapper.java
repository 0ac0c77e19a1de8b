package com.ad.dummywrapper;

import com.ad.wrapper.Wrapper;

/**
 * The placeholder wrapper: registered like the others, with nothing of its own.
 */
public final class DummyWrapper extends Wrapper {
}
