#!/usr/bin/env bash
# Builds and starts the parts of the project:
#   ./run.sh test       builds everything and runs all tests (needs a display: xvfb-run -a ./run.sh test)
#   ./run.sh legacy     starts the legacy Swing application
#   ./run.sh exampleN   starts the Eclipse workbench on example N's perspective (N = 1..4)
#   ./run.sh example5 [FILE]  starts it on the first page of a composite-application definition
set -e
[ "$1" = example5 ] && [ -n "$2" ] && definition=$(realpath "$2")
cd "$(dirname "$0")"

build() {
	[ -f runtime/target/eclipse/configuration/config.ini ] || mvn -B -q install -DskipTests
}

# starts the workbench of runtime/target/eclipse with the client's arguments: -perspective ID or -definition FILE
workbench() {
	build
	local eclipse=runtime/target/eclipse
	rm -rf "$eclipse/workspace"
	GDK_BACKEND=x11 exec java -jar "$eclipse/plugins/org.eclipse.osgi.jar" -configuration "$eclipse/configuration" \
		-data "$eclipse/workspace" -application com.garnora.ec09.stubs.client -consoleLog -clean -clearPersistedState "$@"
}

# launch check: starts example $1 under the display, passes when its views are created and no error
# or exception is logged; ends the process it started
check() {
	local log=runtime/target/check-$1.log pid i
	./run.sh "$1" > "$log" 2>&1 &
	pid=$!
	for i in $(seq 90); do
		grep -q "^client: view .* created" "$log" && break
		sleep 1
	done
	sleep 5
	kill "$pid" 2>/dev/null || true
	wait "$pid" 2>/dev/null || true
	if grep -q "^client: view .* created" "$log" && ! grep -qE "^!ENTRY [^ ]+ 4 |Exception|not created" "$log"; then
		echo "launch check $1: passed"
	else
		echo "launch check $1: FAILED, see $log"
		return 1
	fi
}

case "$1" in
	test)
		mvn -B install
		passed=0 failed=0
		for example in example1 example2 example3 example4 example5; do
			if check $example; then passed=$((passed + 1)); else failed=$((failed + 1)); fi
		done
		echo "launch: $passed passed, $failed failed"
		[ "$failed" = 0 ]
		;;
	legacy)
		build
		exec java -cp "001_ec09/target/classes:001_ec09/target/classes/lib/*" com.garnora.ec09.legacy.LegacyApplication
		;;
	example[1-4])
		workbench -perspective "com.garnora.ec09.$1.SamplePerspective"
		;;
	example5)
		workbench -definition "${definition:-$PWD/006_example5/sample-application.xml}"
		;;
	*)
		echo "usage: $0 test|legacy|example1..example5" >&2
		exit 2
		;;
esac
