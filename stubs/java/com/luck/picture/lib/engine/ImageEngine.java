// Stand-in for the picture selector library (com.luck.picture.lib), which no registry here serves.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
