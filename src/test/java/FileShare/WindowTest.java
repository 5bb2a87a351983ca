package FileShare;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Base of the tests that drive the program's window: each test starts it on a fresh data folder. */
abstract class WindowTest
{
	HostFixture app;

	@BeforeEach
	void start() throws Exception
	{
		app = new HostFixture();
	}

	@AfterEach
	void stop()
	{
		app.close();
	}
}
