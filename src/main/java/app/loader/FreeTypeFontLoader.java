/*
 * Loads a FreeTypeFontGenerator as an asset for the asset manager. All the work happens in
 * loadSync, which builds the generator from the resolved file, or from its sibling without the
 * extension when the file ends in ".gen". loadAsync does nothing, and getDependencies reports no
 * other assets.
 */
package app.loader;

import b2.Array;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.assets.AssetDescriptor;
import x0.AssetLoaderParameters;
import x0.AssetManager;

import y0.AsynchronousAssetLoader;
import y0.FileHandleResolver;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FreeTypeFontLoader extends AsynchronousAssetLoader<FreeTypeFontGenerator, FreeTypeFontLoader.FreeTypeFontParameter> {

	public FreeTypeFontLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	public static class FreeTypeFontParameter extends AssetLoaderParameters<FreeTypeFontGenerator> {
		
	}

	@Override
	public void loadAsync(com.badlogic.gdx.assets.AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle file, FreeTypeFontParameter parameter) {
	}

	@Override
	public FreeTypeFontGenerator loadSync(com.badlogic.gdx.assets.AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle file, FreeTypeFontParameter parameter) {
		// Example: a file "fonts/main.ttf.gen" makes the generator read "fonts/main.ttf" from the
		// same folder, while any other extension is opened as given.
		if (file.extension().equals("gen")) { //$NON-NLS-1$
			return new FreeTypeFontGenerator(file.sibling(file.nameWithoutExtension()));
		} else {
			return new FreeTypeFontGenerator(file);
		}
	}

	@Override
	public com.badlogic.gdx.utils.Array<com.badlogic.gdx.assets.AssetDescriptor> getDependencies(String fileName, com.badlogic.gdx.files.FileHandle file, FreeTypeFontParameter parameter) {
		// Returning null tells the manager that nothing needs to be queued before this asset.
		return null;
	}

}
