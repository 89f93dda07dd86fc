package app.loader;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Loads a FreeTypeFontGenerator from a font file and declares no dependencies on other assets.
 */
public class FreeTypeFontLoader extends AsynchronousAssetLoader<FreeTypeFontGenerator, FreeTypeFontLoader.FreeTypeFontParameter> {

	public FreeTypeFontLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	public static class FreeTypeFontParameter extends AssetLoaderParameters<FreeTypeFontGenerator> {
		
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, FreeTypeFontParameter parameter) {
	}

	@Override
	public FreeTypeFontGenerator loadSync(AssetManager manager, String fileName, FileHandle file, FreeTypeFontParameter parameter) {
		// A file whose d() is "gen" is not read itself; the generator is built from the file that
		// u() returns for j().
		if (file.extension().equals("gen")) { //$NON-NLS-1$
			return new FreeTypeFontGenerator(file.sibling(file.nameWithoutExtension()));
		} else {
			return new FreeTypeFontGenerator(file);
		}
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, FreeTypeFontParameter parameter) {
		// Returning null tells the asset manager there are no dependencies to load first.
		return null;
	}

}
