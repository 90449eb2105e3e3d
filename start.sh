#!/bin/sh
# Builds MobileClaim and starts it with run/ (ignored by git) as its application directory.
# The first start creates the stand-in back-end database run/mclaim from the schema mclaim.sql
# and the sample rows in stubs/; later starts keep its data.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="$PWD/target/classes:$(cat target/classpath.txt)"
mkdir -p run/image
cp -n image/*.png run/image/
cp -n db2sync_db2e.properties run/
if [ ! -f run/mclaim.mv.db ]; then
    for script in mclaim.sql stubs/mclaim-sample.sql; do
        java -cp "$CP" org.h2.tools.RunScript -url "jdbc:h2:file:$PWD/run/mclaim" -user sa -script "$script"
    done
fi
cd run
exec java -cp "$CP" MobileClaim
