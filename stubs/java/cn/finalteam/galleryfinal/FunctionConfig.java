// Stand-in for the GalleryFinal library (cn.finalteam.galleryfinal), which no registry here serves.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    public static class Builder {
        /**
         * Each setter ignores its value, unlike GalleryFinal, whose builder keeps it.
         */
        public Builder setEnableEdit(boolean value) {
            return this;
        }

        public Builder setEnableCrop(boolean value) {
            return this;
        }

        public Builder setEnableRotate(boolean value) {
            return this;
        }

        public Builder setForceCrop(boolean value) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
