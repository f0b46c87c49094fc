#!/usr/bin/env bash
# Builds and starts the parts of the project:
#   ./run.sh test       builds everything and runs all tests (needs a display: xvfb-run -a ./run.sh test)
#   ./run.sh legacy     starts the legacy Swing application
set -e
cd "$(dirname "$0")"

build() {
	[ -f runtime/target/eclipse/configuration/config.ini ] || mvn -B -q install -DskipTests
}

case "$1" in
	test)
		mvn -B install
		;;
	legacy)
		build
		exec java -cp "001_ec09/target/classes:001_ec09/target/classes/lib/*" com.garnora.ec09.legacy.LegacyApplication
		;;
	*)
		echo "usage: $0 test|legacy" >&2
		exit 2
		;;
esac
